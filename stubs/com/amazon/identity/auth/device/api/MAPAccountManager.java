// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): a plain sign-in service that
// keeps its accounts on the device, in SharedPreferences of its own. Signing in with an e-mail never
// seen here registers it with that password; a known e-mail must give its password. The SDK's own
// web pages (create account, forgot password) are not rebuilt. Callbacks run synchronously.
// Error bundles carry "com.amazon.dcp.sso.ErrorCode" (codes as in the app's util.ErrorCode) and
// "com.amazon.dcp.sso.ErrorMessage".
package com.amazon.identity.auth.device.api;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class MAPAccountManager {
    static final String TOKEN_PREFIX = "token:";
    private static final String ACCOUNT_ID = "com.amazon.dcp.sso.property.account.acctId";
    // Store keys: "current" = signed-in directed id, "email.<id>", "id.<email>", "password.<email>".
    private static final String CURRENT = "current";

    private final SharedPreferences store;

    public MAPAccountManager(Context context) {
        store = store(context);
    }

    /** The directed id of the signed-in account, or null. */
    public String getAccount() {
        return store.getString(CURRENT, null);
    }

    /** Signs in the e-mail of data (KEY_ACCOUNT_NAME) with its password (KEY_PASSWORD). */
    public void registerAccount(Activity activity, Bundle data, Bundle options, a callback) {
        String email = normalize(data.getString(AccountManager.KEY_ACCOUNT_NAME));
        String password = data.getString(AccountManager.KEY_PASSWORD);
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            callback.onError(error(RegistrationError.AUTHENTICATION_FAILED, "E-mail and password are required"));
            return;
        }
        String directedId = store.getString("id." + email, null);
        if (directedId == null) {
            directedId = "account-" + UUID.randomUUID();
            store.edit()
                    .putString("id." + email, directedId)
                    .putString("email." + directedId, email)
                    .putString("password." + email, hash(password))
                    .apply();
        } else if (!hash(password).equals(store.getString("password." + email, null))) {
            callback.onError(error(RegistrationError.AUTHENTICATION_FAILED, "Wrong password for " + email));
            return;
        }
        signIn(directedId, email, callback);
    }

    /** Signs in the known account that the token in options names. */
    public void registerAccount(RegistrationType type, Bundle options, a callback) {
        String token = options.getString("com.amazon.dcp.sso.AddAccount.options.AuthToken");
        String email = token != null && token.startsWith(TOKEN_PREFIX)
                ? normalize(token.substring(TOKEN_PREFIX.length())) : null;
        String directedId = email != null ? store.getString("id." + email, null) : null;
        if (directedId == null) {
            callback.onError(error(RegistrationError.AUTHENTICATION_FAILED, "The token names no account"));
            return;
        }
        signIn(directedId, email, callback);
    }

    /** The SDK's create-account pages are not rebuilt: answers as if the user cancelled them. */
    public void registerAccountWithUI(Activity activity, SigninOption option, Bundle options, a callback) {
        Bundle result = error(RegistrationError.REGISTER_FAILED, "Creating an account is not available");
        result.putInt("errorCode", 4);
        callback.onError(result);
    }

    /** Checks the password (KEY_PASSWORD) of the account whose directed id data holds. */
    public void authenticateAccount(Activity activity, SigninOption option, Bundle data, Bundle options,
            a callback) {
        String directedId = data.getString(ACCOUNT_ID);
        String email = directedId != null ? store.getString("email." + directedId, null) : null;
        String password = data.getString(AccountManager.KEY_PASSWORD);
        if (email == null) {
            callback.onError(error(RegistrationError.NO_ACCOUNT, "No account " + directedId));
        } else if (password == null || !hash(password).equals(store.getString("password." + email, null))) {
            callback.onError(error(RegistrationError.AUTHENTICATION_FAILED, "Wrong password for " + email));
        } else {
            Bundle result = new Bundle();
            result.putString(ACCOUNT_ID, directedId);
            callback.onSuccess(result);
        }
    }

    /** Signs the account out; its password stays stored. */
    public void deregisterAccount(String directedId, a callback) {
        if (signedInEmail(store, directedId) == null) {
            callback.onError(error(RegistrationError.NO_ACCOUNT, "No signed-in account " + directedId));
            return;
        }
        store.edit().remove(CURRENT).apply();
        callback.onSuccess(new Bundle());
    }

    /** The SDK's reset pages are not rebuilt: a page saying so, naming no host. */
    public String generateForgotPasswordUrl(Bundle options) {
        return "data:text/plain;charset=utf-8," + Uri.encode("Resetting a password is not available: "
                + "the sign-in service keeps each account's password on this device.");
    }

    private void signIn(String directedId, String email, a callback) {
        store.edit().putString(CURRENT, directedId).apply();
        Bundle result = new Bundle();
        result.putString(ACCOUNT_ID, directedId);
        result.putString(AccountManager.KEY_ACCOUNT_NAME, email);
        callback.onSuccess(result);
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("map_accounts", Context.MODE_PRIVATE);
    }

    /** The e-mail of the directed id if that account is the signed-in one, else null. */
    static String signedInEmail(SharedPreferences store, String directedId) {
        if (directedId == null || !directedId.equals(store.getString(CURRENT, null))) {
            return null;
        }
        return store.getString("email." + directedId, null);
    }

    static Bundle error(RegistrationError code, String message) {
        Bundle result = new Bundle();
        result.putInt("com.amazon.dcp.sso.ErrorCode", code.value());
        result.putString("com.amazon.dcp.sso.ErrorMessage", message);
        return result;
    }

    private static String normalize(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.US);
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Error codes, the same numbers as the app's util.ErrorCode. */
    public enum RegistrationError {
        AUTHENTICATION_FAILED(2), REGISTER_FAILED(9), NO_ACCOUNT(13);

        private final int value;

        RegistrationError(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** Options of the SDK's web pages (only passed along; the pages are not rebuilt). */
    public static class AuthPortalActivityUIOptions {
        public enum ProgressBarState {
            SPINNER_MEDIUM
        }

        public enum ScreenPosition {
            CENTER_CENTER
        }
    }
}
