/*
 * Enum of connection modes with NONE first, so its ordinal is 0.
 */
package com.bbpos.comm;

public enum ConnectionMode {
	NONE,
	AUDIO,
	BLUETOOTH_2,
	BLUETOOTH_4,
	SERIAL
}
