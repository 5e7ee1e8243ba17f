package com.bbpos.comm;

/**
 * Forwards the CheckCardMode value to onReaderEvent on the current listener.
 */
final class ReaderEventNotifier implements Runnable {
	private final CheckCardMode event;

	ReaderEventNotifier(WisePadController owner, CheckCardMode event) {
		this.event = event;
	}

	@Override
	public final void run() {
		WisePadController.listener.onReaderEvent(event);
	}
}
