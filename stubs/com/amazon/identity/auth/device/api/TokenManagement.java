// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): tokens of the signed-in
// account. The access token names the account ("token:" + e-mail); the replacement server reads it
// from the x-amz-access-token header. Callbacks run synchronously.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class TokenManagement {
    private final SharedPreferences store;

    public TokenManagement(Context context) {
        store = MAPAccountManager.store(context);
    }

    /** Answers value_key = the token of the account, or NO_ACCOUNT when it is not signed in. */
    public void getToken(String directedId, String tokenKey, Bundle options, a callback) {
        String email = MAPAccountManager.signedInEmail(store, directedId);
        if (email == null) {
            callback.onError(MAPAccountManager.error(MAPAccountManager.RegistrationError.NO_ACCOUNT,
                    "No signed-in account " + directedId));
            return;
        }
        Bundle result = new Bundle();
        result.putString("value_key", MAPAccountManager.TOKEN_PREFIX + email);
        callback.onSuccess(result);
    }

    /** The device keeps no web cookies for an account: answers the empty cookie array. */
    public void getCookies(String directedId, String domain, Bundle options, a callback) {
        Bundle result = new Bundle();
        result.putStringArray("com.amazon.identity.auth.device.api.cookiekeys.all", new String[0]);
        callback.onSuccess(result);
    }
}
