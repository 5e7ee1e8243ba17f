/*
 * Passes the given battery level to onPrompt on the listener read at run time.
 */
package com.bbpos.comm;

final class BatteryNotifier implements Runnable {
	private final BatteryLevel event;

	BatteryNotifier(WisePadController owner, BatteryLevel event) {
		this.event = event;
	}

	@Override
	public final void run() {
		WisePadController.listener.onPrompt(event);
	}
}
