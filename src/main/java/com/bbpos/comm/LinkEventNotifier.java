/*
 * Runnable holding a link event. When run, it reads the shared listener into a local and makes no
 * callback.
 */
package com.bbpos.comm;

final class LinkEventNotifier implements Runnable {
	private final LinkEvent event;

	LinkEventNotifier(WisePadController owner, LinkEvent event) {
		this.event = event;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
