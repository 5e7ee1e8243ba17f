/*
 * Runnable holding a string. When run, it reads the shared listener into a local and makes no
 * callback.
 */
package com.bbpos.comm;

final class TextSyncNotifier implements Runnable {
	private final String text;

	TextSyncNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
