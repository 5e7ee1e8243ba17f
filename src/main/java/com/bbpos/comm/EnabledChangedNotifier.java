package com.bbpos.comm;

/**
 * Forwards the value given at construction to onEnabledChanged on the listener current at run time.
 */
final class EnabledChangedNotifier implements Runnable {
	private final boolean enabled;

	EnabledChangedNotifier(WisePadController owner, boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		WisePadController.listener.onEnabledChanged(enabled);
	}
}
