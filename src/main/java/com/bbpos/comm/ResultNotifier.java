/*
 * Runnable that reports its stored CommandResult through the shared listener's onCommandComplete.
 * The stored parameter table is kept but not passed, because that callback takes only the result.
 */
package com.bbpos.comm;

import java.util.Hashtable;

final class ResultNotifier implements Runnable {
	private final CommandResult result;
	private final Hashtable<String, String> params;

	ResultNotifier(WisePadController owner,
			CommandResult result,
			Hashtable<String, String> params) {
		this.result = result;
		this.params = params;
	}

	@Override
	public final void run() {
		WisePadController.listener.onCommandComplete(result);
	}
}
