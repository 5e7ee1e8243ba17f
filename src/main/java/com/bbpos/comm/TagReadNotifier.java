package com.bbpos.comm;

/**
 * Forwards tag and data, in that order, to onTagRead on the listener current at run time.
 */
final class TagReadNotifier implements Runnable {
	private final Tag tag;
	private final String data;

	TagReadNotifier(WisePadController owner, Tag tag, String data) {
		this.tag = tag;
		this.data = data;
	}

	@Override
	public final void run() {
		WisePadController.listener.onTagRead(tag, data);
	}
}
