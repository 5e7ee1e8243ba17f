/*
 * Runnable holding a flag and a parameter table. When run, it reads the shared listener into a
 * local and makes no callback, so neither stored value reaches the listener.
 */
package com.bbpos.comm;

import java.util.Hashtable;

final class FlaggedParamsNotifier implements Runnable {
	private final boolean flag;
	private final Hashtable<String, String> params;

	FlaggedParamsNotifier(WisePadController owner,
			boolean flag,
			Hashtable<String, String> params) {
		this.flag = flag;
		this.params = params;
	}

	@Override
	public final void run() {
		Listener listener = WisePadController.listener;
	}
}
