package com.bbpos.comm;

/**
 * Carries no state and calls onReady on the listener current at run time.
 */
final class ReadyNotifier implements Runnable {
	ReadyNotifier(WisePadController owner) {
	}

	@Override
	public final void run() {
		WisePadController.listener.onReady();
	}
}
