package com.amazon.device.provider;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table contract for accessing information for a device.
 */
public final class DeviceInfoContract {

    /**
     * Content URI for reading the information of the device.
     */
    public static final Uri        DEVICE_INFO_URI     = Uri.withAppendedPath(ProviderContract.AUTHORITY_URI,
                                                               "device_info");
    /**
     * Columns of information containing the "type of the device" and the "dsn number" of the device.
     */
    public static final List<String> DEVICE_INFO_COLUMNS;

    static {
        final List<String> columns = new ArrayList<String>();
        columns.add("device_type");
        columns.add("dsn");
        // Read-only wrapper over shared static state, so add or remove throws
        // UnsupportedOperationException. Order is device_type, then dsn.
        DEVICE_INFO_COLUMNS = Collections.unmodifiableList(columns);
    }

}
