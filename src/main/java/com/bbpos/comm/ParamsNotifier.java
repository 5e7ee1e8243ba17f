package com.bbpos.comm;

import java.util.Hashtable;

/**
 * Forwards tag and params, in that order, to onTagDataRead on the listener current at run time.
 */
final class ParamsNotifier implements Runnable {
	private final Tag tag;
	private final Hashtable<String, String> params;

	ParamsNotifier(WisePadController owner, Tag tag, Hashtable<String, String> params) {
		this.tag = tag;
		this.params = params;
	}

	@Override
	public final void run() {
		WisePadController.listener.onTagDataRead(tag, params);
	}
}
