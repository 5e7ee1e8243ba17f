/*
 * Runnable holding an integer code. When run, it only tests whether the shared listener is a
 * LegacyListener and reads it into a local, making no callback.
 */
package com.bbpos.comm;

final class CodeNotifier implements Runnable {
	private final int code;

	CodeNotifier(WisePadController owner, int code) {
		this.code = code;
	}

	@Override
	public final void run() {
		if (WisePadController.listener instanceof LegacyListener) {
			Listener listener = WisePadController.listener;
		}
	}
}
