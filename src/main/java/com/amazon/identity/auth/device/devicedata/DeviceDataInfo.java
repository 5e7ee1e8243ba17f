package com.amazon.identity.auth.device.devicedata;

/**
 * A value read from a {@link DeviceDataStore}.
 */
public final class DeviceDataInfo {
}
