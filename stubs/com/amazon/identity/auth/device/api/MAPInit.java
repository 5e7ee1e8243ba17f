// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): start-up of the sign-in
// service, which here is the account store on the device (see MAPAccountManager).
package com.amazon.identity.auth.device.api;

import android.content.Context;

public final class MAPInit {
    private static MAPInit instance;
    private final Context context;

    private MAPInit(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MAPInit getInstance(Context context) {
        if (instance == null) {
            instance = new MAPInit(context);
        }
        return instance;
    }

    /** Opens the account store, so it is loaded before the first sign-in call. */
    public void initialize() {
        MAPAccountManager.store(context);
    }
}
