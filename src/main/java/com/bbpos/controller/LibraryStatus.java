package com.bbpos.controller;

/**
 * Result of loading the native serial_port and pos libraries and checking them.
 */
public enum LibraryStatus {
    OK,
    SERIAL_PORT_LIB_NOT_FOUND,
    POS_LIB_NOT_FOUND,
    SERIAL_PORT_LIB_ERROR,
    POS_LIB_ERROR
}
