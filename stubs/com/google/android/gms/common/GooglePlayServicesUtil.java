// Stand-in for Google Play services (not served by any registry): the services utility. With no services app behind the stand-in, no error can be fixed by the user.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {
    /** Whether the user can fix the error; never, here. */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /** A dialog telling the user that location services are unavailable. */
    public static Dialog getErrorDialog(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Location services are unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
