/*
 * Runnable that passes its stored text to the shared listener's onInfo when run.
 */
package com.bbpos.comm;

final class InfoNotifier implements Runnable {
	private final String text;

	InfoNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onInfo(text);
	}
}
