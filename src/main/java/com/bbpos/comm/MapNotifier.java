package com.bbpos.comm;

import java.util.Hashtable;

/**
 * Forwards the value given at construction to onMap on the listener current at run time.
 */
final class MapNotifier implements Runnable {
	private final Hashtable<String, String> params;

	MapNotifier(WisePadController owner, Hashtable<String, String> params) {
		this.params = params;
	}

	@Override
	public final void run() {
		WisePadController.listener.onMap(params);
	}
}
