// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): the sign-in pages the app asks for.
package com.amazon.identity.auth.device.api;

public enum SigninOption {
    WebviewCreateAccount, WebviewConfirmCredentials
}
