/*
 * Runnable that sends its stored transaction event and accompanying string to the shared
 * listener's onTransactionData when run.
 */
package com.bbpos.comm;

final class EventDataNotifier implements Runnable {
	private final TransactionEvent event;
	private final String data;

	EventDataNotifier(WisePadController owner,
			TransactionEvent event,
			String data) {
		this.event = event;
		this.data = data;
	}

	@Override
	public final void run() {
		WisePadController.listener.onTransactionData(event, data);
	}
}
