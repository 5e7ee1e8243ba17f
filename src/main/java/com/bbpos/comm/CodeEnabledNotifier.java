/*
 * Runnable that passes its stored code and flag to the shared listener's onVolumeChanged, as the
 * volume and status arguments in that order.
 */
package com.bbpos.comm;

final class CodeEnabledNotifier implements Runnable {
	private final int code;
	private final boolean enabled;

	CodeEnabledNotifier(WisePadController owner,
			int code,
			boolean enabled) {
		this.code = code;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		WisePadController.listener.onVolumeChanged(code, enabled);
	}
}
