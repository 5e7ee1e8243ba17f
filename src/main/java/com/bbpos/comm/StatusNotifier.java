/*
 * Runnable that reports its stored Status through the shared listener's onStatus when run.
 */
package com.bbpos.comm;

final class StatusNotifier implements Runnable {
	private final Status status;

	StatusNotifier(WisePadController owner, Status status) {
		this.status = status;
	}

	@Override
	public final void run() {
		WisePadController.listener.onStatus(status);
	}
}
