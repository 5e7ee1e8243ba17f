/*
 * Runnable holding a data event and a string. When run, it reads the shared listener into a local
 * and makes no callback.
 */
package com.bbpos.comm;

final class DataEventNotifier implements Runnable {
	private final DataEvent event;
	private final String data;

	DataEventNotifier(WisePadController owner,
			DataEvent event,
			String data) {
		this.event = event;
		this.data = data;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
