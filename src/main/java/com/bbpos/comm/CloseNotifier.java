/*
 * Runnable that calls onClose on the shared static listener when run.
 */
package com.bbpos.comm;

final class CloseNotifier implements Runnable {
	CloseNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		WisePadController.listener.onClose();
	}
}
