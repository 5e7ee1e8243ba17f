/*
 * Runnable holding an array of names. When run, it reads the shared listener into a local and
 * makes no callback.
 */
package com.bbpos.comm;

final class NamesNotifier implements Runnable {
	private final String[] names;

	NamesNotifier(WisePadController owner, String[] names) {
		this.names = names;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
