// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): names the access token of a package.
package com.amazon.identity.auth.device.api;

public final class TokenKeys {
    public static String getAccessTokenKeyForPackage(String packageName) {
        return "access_token." + packageName;
    }
}
