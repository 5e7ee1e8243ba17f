// Stand-in for the device-information provider that the maker's own devices host (authority
// com.amazon.device.information.provider, contract in DeviceInfoContract; not served by any
// registry). A plain stand-in: device_info has one row with this device's type (Build.MODEL) and
// serial number (Build.getSerial(), which such a host may read). Not in the app's manifest: a run
// that plays such a device registers it (in tests, Robolectric.setupContentProvider).
package com.amazon.device.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

public class DeviceInformationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!DeviceInfoContract.DEVICE_INFO_URI.equals(uri)) {
            return null;
        }
        String[] columns = projection != null ? projection : DeviceInfoContract.DEVICE_INFO_COLUMNS.toArray(new String[0]);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = "dsn".equals(columns[i]) ? Build.getSerial() : "device_type".equals(columns[i]) ? Build.MODEL : null;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The device information is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The device information is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The device information is read-only");
    }
}
