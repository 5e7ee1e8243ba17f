// Stand-in for Google Play services (not served by any registry): an API a client can use (the
// location API, LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
