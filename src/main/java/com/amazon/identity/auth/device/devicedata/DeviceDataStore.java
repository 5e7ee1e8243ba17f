package com.amazon.identity.auth.device.devicedata;

import com.amazon.identity.auth.device.api.DeviceDataStoreException;

/**
 * This interface defines required methods to read from Device Data Store.
 */
public interface DeviceDataStore {

    /**
     * Retrieves a value from the Device Data Store.
     *
     * @param key
     *            The key of the data to be retrieved.
     * @return The value of the data corresponding to the key.
     * @throws DeviceDataStoreException
     *             Thrown when the value could not be read from the Data Store.
     */
    DeviceDataInfo getValue(String key) throws DeviceDataStoreException;

}
