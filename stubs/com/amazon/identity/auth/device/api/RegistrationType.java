// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): how an account is signed in
// without a password.
package com.amazon.identity.auth.device.api;

public enum RegistrationType {
    FROM_AUTH_TOKEN
}
