/*
 * Runnable holding a parameter table. When run, it reads the shared listener into a local and
 * makes no callback.
 */
package com.bbpos.comm;

import java.util.Hashtable;

final class ParamsMapNotifier implements Runnable {
	private final Hashtable<String, String> params;

	ParamsMapNotifier(WisePadController owner, Hashtable<String, String> params) {
		this.params = params;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
