/*
 * Runnable that passes its stored text to the shared listener's onFailure when run.
 */
package com.bbpos.comm;

final class FailureNotifier implements Runnable {
	private final String text;

	FailureNotifier(WisePadController owner, String text) {
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onFailure(text);
	}
}
