// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): how a connection is
// authenticated: with the access token of one signed-in account (see AuthenticatedURLConnection).
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethod {
    final Context context;
    final String directedId;

    public AuthenticationMethod(Context context, String directedId) {
        this.context = context.getApplicationContext();
        this.directedId = directedId;
    }
}
