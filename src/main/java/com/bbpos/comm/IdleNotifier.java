/*
 * Runnable that, when run, only reads the shared listener into a local and makes no callback.
 */
package com.bbpos.comm;

final class IdleNotifier implements Runnable {
	IdleNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
