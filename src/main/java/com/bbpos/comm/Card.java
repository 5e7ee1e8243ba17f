package com.bbpos.comm;

/**
 * What a card check found. The reader sends the ordinal in the "result" tag of its 0x7A reply,
 * so the order of the constants is part of the link protocol.
 */
public enum Card {
	NONE,
	MCR,
	ICC,
	NOT_ICC,
	BAD_SWIPE
}
