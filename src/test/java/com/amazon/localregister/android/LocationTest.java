/*
 * Checks two uses of the device location. The first test places a GPS fix in the shadow
 * LocationManager, signs in, and puts a parsed payment result in the Cart singleton. It then sends
 * a cancel-payment request and parses the body the test server captured for it. The second test
 * starts ConfigurationActivity from its manifest action, turns location off, and pauses and
 * resumes the screen so it checks location again. It then expects the prompt dialog and the
 * settings intent started by the dialog's button.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.request.CancelPaymentRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device's location in the app: requests send the last fix as geolocation; a screen asks for
 * location services when they are off, and its button opens the location settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppTestBase {
    @Test
    public void requestSendsTheDeviceLocation() throws Exception {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.6);
        fix.setLongitude(-122.3);
        fix.setAccuracy(12f);
        fix.setTime(1420000000000L);
        // These fix values are what the geolocation string is built from: latitude, longitude,
        // accuracy, then time in milliseconds.
        shadowOf(locations).simulateLocation(fix);
        signIn("shop@example.com", "Shop-pass-1");

        // The sale that a cancel is sent for.
        Cart.getInstance().setPaymentResult(new Gson().fromJson(
                "{\"transactionId\":\"T-1\",\"consumerTransactionId\":\"C-1\"}", PaymentResponse.class));
        // Both callbacks are empty; the request is observed only through the body the server
        // captured.
        new CancelPaymentRequest(app, new RequestListener<Boolean>() {
            @Override
            public void onResponse(Boolean response) {
            }

            @Override
            public void onError() {
            }
        }).start();

        // The test polls until the server has a body for the cancel path before parsing it.
        waitFor(() -> server.lastBody("/payments/cancel") != null);
        JsonObject body = JsonParser.parseString(server.lastBody("/payments/cancel")).getAsJsonObject();
        // Traced from the fix: latitude 47.6 gets an explicit plus sign, longitude -122.3 keeps
        // its minus, accuracy 12f prints as 12.0, and the time stays in milliseconds.
        assertEquals("+47.6,-122.3,12.0,1420000000000", body.get("geolocation").getAsString());
        // The id comes from the cart's payment result, "T-1", sent as paymentsTransactionId.
        assertEquals("T-1", body.get("paymentsTransactionId").getAsString());
    }

    @Test
    public void screenAsksForLocationServicesWhileTheyAreOff() {
        // The server-configuration screen, started by its action as the manifest declares it.
        Intent configure = new Intent("com.amazon.localregister.android.CONFIGURE_SERVER").setPackage(app.getPackageName());
        // The action is resolved within this package and the class name is set explicitly, so the
        // intent names a component; resolveActivity returns null if no activity declares the
        // action.
        configure.setClassName(app, app.getPackageManager().resolveActivity(configure, 0).activityInfo.name);
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(ConfigurationActivity.class, configure).setup();
        idle();
        // The prompt must not show while location is on.
        assertNull("no prompt while location is on", ShadowDialog.getLatestDialog());

        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        // Pausing and resuming makes the screen check location again now that it is off.
        screen.pause().resume();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The message is read from the platform's standard message view in the AlertDialog.
        assertEquals("Please enable location services",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        // The positive button must start an intent with the location-source settings action.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStartedActivity().getAction());
    }
}
