/*
 * Link kinds of the controller; NONE stands for no link.
 */
package com.bbpos.controller;

public enum ConnectionType {
    NONE,
    AUDIO,
    BLUETOOTH_2,
    BLUETOOTH_4,
    SERIAL
}
