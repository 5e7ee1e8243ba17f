/*
 * Supplies the account id, the device id and prepared HTTP requests, and can be rebound to a
 * Context.
 */
package com.amazon.ads.checkin;

import android.content.Context;

interface ServiceClient {
    ServiceClient withContext(Context c);
    String getAccountId();
    HttpRequest createRequest(String accountId);
    String getDeviceId();
}
