/*
 * Keeps the text given at construction; run reads the static listener at run time.
 */
package com.bbpos.comm;

final class MessageNotifier implements Runnable {
	private final String text;

	MessageNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
