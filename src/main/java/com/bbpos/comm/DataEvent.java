package com.bbpos.comm;

/**
 * Only named in notifier and listener signatures; the reader's replies carry none of these.
 */
public enum DataEvent {
}
