/*
 * Runnable that calls onFinished on the shared static listener when run.
 */
package com.bbpos.comm;

final class CompleteNotifier implements Runnable {
	CompleteNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onFinished();
	}
}
