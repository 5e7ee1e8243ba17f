/*
 * Runnable holding a string. When run, it reads the shared listener into a local and makes no
 * callback.
 */
package com.bbpos.comm;

final class TextHoldNotifier implements Runnable {
	private final String text;

	TextHoldNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
