package com.bbpos.comm;

/**
 * Sent as the second byte of command 0x86: START is 0x00, START_WITH_FORCE_ONLINE is 0x01.
 */
public enum EmvOption {
	START,
	START_WITH_FORCE_ONLINE
}
