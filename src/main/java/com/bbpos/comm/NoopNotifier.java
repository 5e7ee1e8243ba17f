/*
 * Runnable that, when run, only reads the shared listener into a local. No callback is made.
 */
package com.bbpos.comm;

final class NoopNotifier implements Runnable {
	NoopNotifier(WisePadController owner) {

	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
