package com.bbpos.comm;

/**
 * Forwards the value given at construction to onStateChanged on the listener current at run time.
 */
final class BooleanNotifier implements Runnable {
	private final boolean changed;

	BooleanNotifier(WisePadController owner, boolean changed) {
		this.changed = changed;
	}

	@Override
	public final void run() {
		WisePadController.listener.onStateChanged(changed);
	}
}
