/*
 * Runnable that calls onTimeout on the shared static listener when run.
 */
package com.bbpos.comm;

final class FinishNotifier implements Runnable {
	FinishNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onTimeout();
	}
}
