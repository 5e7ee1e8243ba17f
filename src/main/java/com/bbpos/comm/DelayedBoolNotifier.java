/*
 * Runnable that waits briefly and then reports its stored flag through the shared listener's
 * onToggle. The text argument is not kept.
 */
package com.bbpos.comm;

final class DelayedBoolNotifier implements Runnable {
	private final boolean enabled;

	DelayedBoolNotifier(WisePadController owner, boolean enabled, String text) {
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		// Blocks the running thread for 100 ms before the callback. Any exception, including an
		// interruption, is swallowed, and the callback still follows.
		try {
			Thread.sleep(100);
		} catch (Exception e) { }

		WisePadController.listener.onToggle(enabled);
	}
}
