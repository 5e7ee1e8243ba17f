/*
 * Passes the given card-check mode to onReaderEvent on the listener read at run time.
 */
package com.bbpos.comm;

final class CheckCardModeNotifier implements Runnable {
	private final CheckCardMode event;

	CheckCardModeNotifier(WisePadController owner, CheckCardMode event) {
		this.event = event;
	}

	@Override
	public final void run() {
		WisePadController.listener.onReaderEvent(event);
	}
}
