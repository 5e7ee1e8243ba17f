package com.amazon.identity.auth.device.devicedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;

import com.amazon.device.provider.DeviceInfoContract;
import com.amazon.device.provider.ProviderContract;
import com.amazon.identity.auth.device.framework.AmazonDeviceInfo;
import com.amazon.identity.auth.device.framework.ContentProviderClientCallback;
import com.amazon.identity.auth.device.framework.RemoteMAPException;
import com.amazon.identity.auth.device.framework.SecureContentResolver;
import com.amazon.identity.auth.device.utils.CursorUtils;
import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.platform.metric.MetricsHelper;

/**
 * Helper class for querying {@link ProviderContract} via {@link android.content.ContentResolver}.
 */
public final class AmazonDeviceInformationProviderHelper {
    static final String TAG = AmazonDeviceInformationProviderHelper.class.getName();

    private AmazonDeviceInformationProviderHelper() {
        // Hide default constructor
    }

    /**
     * Returns a String from the {@link DeviceInfoContract}.
     *
     * @param secureContentResolver
     *            {@link SecureContentResolver} to be used for querying and opening the {@link ProviderContract#AUTHORITY_URI}.
     * @param column
     *            The column to query.
     *
     * @return The value of the column for the first row returned by the query.
     *
     * @throws RemoteMAPException
     *             If we could not retrieve a value, or if the result is null or empty.
     */
    public static String queryAmazonDeviceInformationProvider(final SecureContentResolver secureContentResolver, final String column)
            throws RemoteMAPException
    {
        try {
            return secureContentResolver.acquireContentProviderClient(ProviderContract.AUTHORITY_URI, new ContentProviderClientCallback<String>() {
                @Override
                public final String useContentProviderClient(final ContentProviderClient client) throws RemoteException,
                        RemoteMAPException
                {
                    final String[] projection = new String[] { column };
                    Cursor cursor = null;
                    try {
                        // Only the one requested column is queried.
                        cursor = client.query(DeviceInfoContract.DEVICE_INFO_URI, projection, null, null, null);
                        // moveToFirst returns false when there are no rows, so a null cursor and
                        // an empty result both end up as the same RemoteMAPException.
                        if (cursor == null || !cursor.moveToFirst()) {
                            throw new RemoteMAPException("Null or empty result returned from Amazon Device Information Provider.");
                        }
                        // Only the first row is read; any further rows are ignored.
                        return CursorUtils.getString(cursor, projection[0]);
                    } finally {
                        // Runs on every path, including the throw above, so the cursor is closed
                        // whether or not a value was returned.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            });
        } catch (final RemoteMAPException rme) {
            // The counter name includes the column, for example "CouldNotContactADIP:dsn". The
            // same exception is then rethrown, so callers still see the failure.
            MetricsHelper.incrementCounter("CouldNotContactADIP:" + column);
            throw rme;
        }
    }

    /**
     * {@link AmazonDeviceInfo} that reads the DSN from the Amazon Device Information Component, falling back to
     * the inherited value if that fails. The result is cached.
     */
    public static final class ADIPDeviceInfo extends AmazonDeviceInfo {

        private String mDSN;
        private final SecureContentResolver mSecureContentResolver;

        /**
         * Creates a new instance.
         *
         * @param context
         *            The application context.
         */
        public ADIPDeviceInfo(final Context context) {
            super(context);
            mSecureContentResolver = new SecureContentResolver(context);
        }

        @Override
        public synchronized String getDeviceSerialNumber() {
            // Synchronized, so concurrent first calls query the provider only once. After that the
            // cached value is returned without another query.
            if (null != mDSN) {
                return mDSN;
            }

            try {
                mDSN = queryAmazonDeviceInformationProvider(mSecureContentResolver, "dsn");
            } catch (RemoteMAPException e) {
                MAPLog.e(AmazonDeviceInformationProviderHelper.TAG, "Unable to retrieve Device Serial Number from " +
                        "Amazon Device Information Component. Falling back to 3P value.", e);

                // The fallback value is cached too, so a failed provider query is not retried on
                // later calls unless the inherited value is null.
                mDSN = super.getDeviceSerialNumber();
            }
            return mDSN;
        }

    }

}
