/*
 * Runnable that passes its stored text to the shared listener's onMessage when run.
 */
package com.bbpos.comm;

final class TextNotifier implements Runnable {
	private final String text;

	TextNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onMessage(text);
	}
}
