package com.amazon.identity.auth.device.devicedata;

import java.util.concurrent.ConcurrentHashMap;

/**
 * An in-memory cache for values that won't change for a particular device, for example the
 * Device Serial Number or the Device Software Version. The single instance is held statically.
 */
public final class DeviceDataStoreCache {

    private static final String TAG = DeviceDataStoreCache.class.getName();

    private static volatile DeviceDataStoreCache sInstance = null;

    /**
     * ConcurrentHashMap rejects null, so put, get and containsKey throw NullPointerException on a
     * null key, and put also throws on a null value.
     */
    private final ConcurrentHashMap<String, String> mCache;

    private DeviceDataStoreCache() {
        mCache = new ConcurrentHashMap<String, String>();
    }

    /**
     * The instance is created on the first call. sInstance is volatile, so other threads see the
     * fully built instance.
     */
    public static synchronized DeviceDataStoreCache getInstance() {
        if (null == sInstance) {
            sInstance = new DeviceDataStoreCache();
        }
        return sInstance;
    }

    /**
     * Saves a key, value pair into the cache.
     *
     * @param key
     * 	  The String key corresponding to the data to be stored.
     * @param value
     *    The String value corresponding to the data to be stored.
     */
    public void put(final String key, final String value) {
        mCache.put(key, value);
    }

    /**
     * Invalidates the cache.
     */
    public void invalidateCache() {
        // Only the entries are removed. The same instance and map keep being used for later puts.
        mCache.clear();
    }

    /**
     * Checks if the key exists in the cache.
     *
     * @param key
     * 	  The String key corresponding to the data.
     * @return
     *    True if the key is present, false otherwise.
     */
    public boolean containsKey(final String key) {
        return mCache.containsKey(key);
    }

    /**
     * Fetches the value for the key from the cache.
     *
     * @param key
     * 	  The String key corresponding to the data.
     * @return
     *    The String value corresponding to the data.
     */
    public String get(final String key) {
        return mCache.get(key);
    }
}
