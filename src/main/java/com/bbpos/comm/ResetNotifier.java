package com.bbpos.comm;

/**
 * Carries no state and calls onReset on the listener set at run time.
 */
final class ResetNotifier implements Runnable {
	ResetNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onReset();
	}
}
