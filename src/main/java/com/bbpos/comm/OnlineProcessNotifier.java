/*
 * Passes the given text to onProgress on the listener read at run time.
 */
package com.bbpos.comm;

final class OnlineProcessNotifier implements Runnable {
	private final String text;

	OnlineProcessNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onProgress(text);
	}
}
