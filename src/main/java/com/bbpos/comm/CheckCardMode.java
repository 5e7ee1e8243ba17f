package com.bbpos.comm;

/**
 * How the reader waits for a card. BBDeviceController converts to and from its own
 * CheckCardModeValue by name.
 */
public enum CheckCardMode {
	SWIPE,
	INSERT,
	SWIPE_OR_INSERT,
	TAP
}
