/*
 * Runnable that hands its parameter table to the shared listener's onData when run.
 */
package com.bbpos.comm;

import java.util.Hashtable;

final class DataNotifier implements Runnable {
	private final Hashtable<String, String> params;

	DataNotifier(WisePadController owner, Hashtable<String, String> params) {
		this.params = params;
	}

	@Override
	public final void run() {
		WisePadController.listener.onData(params);
	}
}
