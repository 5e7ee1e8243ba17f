package com.bbpos.comm;

/**
 * Forwards changed and text, in that order, to onStateMessage on the listener current at run time.
 */
final class StateMessageNotifier implements Runnable {
	private final boolean changed;
	private final String text;

	StateMessageNotifier(WisePadController owner, boolean changed, String text) {
		this.changed = changed;
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onStateMessage(changed, text);
	}
}
