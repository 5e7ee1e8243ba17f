package com.bbpos.controller;

/**
 * The errors BBDeviceController reports through onPinData: its own, and the WisePad driver's under
 * the same names (WisePadListener converts by name).
 */
public enum PinData {
    UNKNOWN,
    CMD_NOT_AVAILABLE,
    CMD_NOT_SUPPORT,
    TIMEOUT,
    DEVICE_RESET,
    DEVICE_BUSY,
    INPUT_OUT_OF_RANGE,
    INPUT_INVALID_FORMAT,
    INPUT_ZERO_VALUES,
    INPUT_INVALID,
    CASHBACK_NOT_SUPPORTED,
    CRC_ERROR,
    COMM_ERROR,
    FAIL_TO_START_BTV2,
    FAIL_TO_START_BTV4,
    FAIL_TO_START_AUDIO,
    FAIL_TO_START_SERIAL,
    INVALID_FUNCTION_IN_CURRENT_MODE,
    COMM_LINK_UNINITIALIZED,
    BTV2_ALREADY_STARTED,
    BTV4_ALREADY_STARTED,
    BTV4_NOT_SUPPORTED,
    OTA_LISTENER_NOT_SET,
    FIRMWARE_NOT_SUPPORTED,
    WAITING_FOR_DEVICE
}
