/*
 * Calls onStart on the listener current at run time and keeps no state.
 */
package com.bbpos.comm;

final class PendingNotifier implements Runnable {
	PendingNotifier(WisePadController owner) {
	}

	@Override
	public final void run() {
		WisePadController.listener.onStart();
	}
}
