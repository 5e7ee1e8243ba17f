// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): acquires the content provider
// of a URI through Android's ContentResolver, hands its client to a callback and releases it. The
// SDK's check of the provider's signature is not rebuilt.
package com.amazon.identity.auth.device.framework;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;

public class SecureContentResolver {
    private final Context context;

    public SecureContentResolver(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Runs the callback with the provider's client; no provider, or a failed call, is a RemoteMAPException. */
    public <T> T acquireContentProviderClient(Uri uri, ContentProviderClientCallback<T> callback)
            throws RemoteMAPException {
        ContentProviderClient client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        if (client == null) {
            throw new RemoteMAPException("No content provider for " + uri);
        }
        try {
            return callback.useContentProviderClient(client);
        } catch (RemoteException e) {
            throw new RemoteMAPException("The content provider for " + uri + " failed: " + e.getMessage());
        } finally {
            client.close();
        }
    }
}
