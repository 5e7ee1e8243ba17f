// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): the result callback
// (shrunk name a). Results and errors are Bundles; see MAPAccountManager for the keys.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface a {
    void onSuccess(Bundle result);

    void onError(Bundle result);
}
