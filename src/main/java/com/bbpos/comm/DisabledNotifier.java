/*
 * Runnable that passes its stored flag to the shared listener's onAvailabilityChanged when run, so
 * true here arrives as the available argument.
 */
package com.bbpos.comm;

final class DisabledNotifier implements Runnable {
	private final boolean disabled;

	DisabledNotifier(WisePadController owner, boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public final void run() {
		WisePadController.listener.onAvailabilityChanged(disabled);
	}
}
