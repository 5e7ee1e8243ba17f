// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): work done with an acquired
// content provider client (see SecureContentResolver).
package com.amazon.identity.auth.device.framework;

import android.content.ContentProviderClient;
import android.os.RemoteException;

public interface ContentProviderClientCallback<T> {
    T useContentProviderClient(ContentProviderClient client) throws RemoteException, RemoteMAPException;
}
