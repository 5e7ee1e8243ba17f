/*
 * Calls onReset on the listener current at run time and keeps no state.
 */
package com.bbpos.comm;

final class IdleStateNotifier implements Runnable {
	IdleStateNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onReset();
	}
}
