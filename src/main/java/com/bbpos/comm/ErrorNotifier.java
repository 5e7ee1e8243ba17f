/*
 * Runnable that reports its stored ErrorCode through the shared listener's onError when run.
 */
package com.bbpos.comm;

final class ErrorNotifier implements Runnable {
	private final ErrorCode error;

	ErrorNotifier(WisePadController owner, ErrorCode error) {
		this.error = error;
	}

	@Override
	public final void run() {
		WisePadController.listener.onError(error);
	}
}
