// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): a failure to get an answer
// from another app's content provider.
package com.amazon.identity.auth.device.framework;

public class RemoteMAPException extends Exception {
    public RemoteMAPException(String message) {
        super(message);
    }
}
