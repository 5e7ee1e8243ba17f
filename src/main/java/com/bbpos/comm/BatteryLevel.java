package com.bbpos.comm;

/**
 * Reported when a reply carries status 0xF5 (LOW) or 0xF6 (CRITICALLY_LOW).
 */
public enum BatteryLevel {
	LOW,
	CRITICALLY_LOW
}
