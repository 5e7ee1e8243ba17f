package com.bbpos.controller;

/**
 * The type every listener of BBDeviceController has; the callbacks are in DeviceState.
 */
public interface ControllerListener {
}
