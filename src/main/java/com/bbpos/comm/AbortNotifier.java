/*
 * Calls onCancel on the listener current at run time and keeps no state.
 */
package com.bbpos.comm;

final class AbortNotifier implements Runnable {
	AbortNotifier(WisePadController owner) {
	}

	@Override
	public final void run() {
		WisePadController.listener.onCancel();
	}
}
