/*
 * Runnable that reports its stored transaction event through the shared listener's
 * onTransactionEvent when run.
 */
package com.bbpos.comm;

final class EventNotifier implements Runnable {
	private final TransactionEvent event;

	EventNotifier(WisePadController owner, TransactionEvent event) {
		this.event = event;
	}

	@Override
	public final void run() {
		WisePadController.listener.onTransactionEvent(event);
	}
}
