package com.bbpos.comm;

/**
 * Forwards the value given at construction to onWarning on the listener current at run time.
 */
final class WarningNotifier implements Runnable {
	private final String warning;

	WarningNotifier(WisePadController owner, String warning) {
		this.warning = warning;
	}

	@Override
	public final void run() {
		WisePadController.listener.onWarning(warning);
	}
}
