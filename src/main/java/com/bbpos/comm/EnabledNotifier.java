/*
 * Runnable that passes its stored flag to the shared listener's onEnabledChanged when run.
 */
package com.bbpos.comm;

final class EnabledNotifier implements Runnable {
	private final boolean enabled;

	EnabledNotifier(WisePadController owner, boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		WisePadController.listener.onEnabledChanged(enabled);
	}
}
