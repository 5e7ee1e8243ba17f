// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): a value that could not be read
// from a device data store.
package com.amazon.identity.auth.device.api;

public class DeviceDataStoreException extends Exception {
}
