package com.bbpos.comm;

/**
 * The end of an EMV transaction. The reader sends the ordinal in the "result" tag of its reply to
 * the issuer's answer (0x12), so the order of the constants is part of the link protocol.
 */
public enum CommandResult {
	APPROVED,
	DECLINED,
	TERMINATED,
	ICC_CARD_REMOVED
}
