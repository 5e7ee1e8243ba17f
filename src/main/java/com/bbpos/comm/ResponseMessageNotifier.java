package com.bbpos.comm;

/**
 * Forwards type and text, in that order, to onResponse on the listener current at run time.
 */
final class ResponseMessageNotifier implements Runnable {
	private final ResponseType type;
	private final String text;

	ResponseMessageNotifier(WisePadController owner, ResponseType type, String text) {
		this.type = type;
		this.text = text;
	}

	@Override
	public final void run() {
		WisePadController.listener.onResponse(type, text);
	}
}
