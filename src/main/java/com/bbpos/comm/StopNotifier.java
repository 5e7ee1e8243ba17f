/*
 * Runnable that calls onStop on the shared static listener when run.
 */
package com.bbpos.comm;

final class StopNotifier implements Runnable {
	StopNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onStop();
	}
}
