/*
 * Checks where ADIPDeviceInfo gets the serial number under Robolectric. With a
 * DeviceInformationProvider registered at the authority, the helper's answer equals the build
 * serial. Without one, it returns the secure Android ID. An instance that has answered from that
 * fallback keeps giving it, even once a provider is registered.
 */
package com.amazon.identity.auth.device.devicedata;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.amazon.device.provider.DeviceInformationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/**
 * The device serial number, read through the com.amazon.device.provider contract from the
 * device-information provider that the maker's devices host.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonDeviceInformationProviderHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serialNumberComesFromTheDeviceInformationProvider() {
        // The assertion below ties the helper's answer to this build serial, read through the
        // provider registered next.
        ShadowBuild.setSerial("G0K0H4042345ABCD");
        // Registers the provider under the authority the helper asks; without it the helper would
        // take the Android ID path, as in the second test.
        Robolectric.setupContentProvider(DeviceInformationProvider.class, "com.amazon.device.information.provider");

        assertEquals("G0K0H4042345ABCD",
                new AmazonDeviceInformationProviderHelper.ADIPDeviceInfo(app).getDeviceSerialNumber());
    }

    @Test
    public void withoutTheProviderTheDevicesOwnIdIsUsedAndKept() {
        // The fallback value: with no provider registered, the helper's answer must equal this.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7aa");
        AmazonDeviceInformationProviderHelper.ADIPDeviceInfo info =
                new AmazonDeviceInformationProviderHelper.ADIPDeviceInfo(app);
        assertEquals("3f2a9c0d11e4b7aa", info.getDeviceSerialNumber());

        // The fallback is cached: a provider that appears later is not asked.
        ShadowBuild.setSerial("G0K0H4042345ABCD");
        // Registering only after the first read is what tests the cache: had the helper asked
        // again, the next assertion would see the build serial.
        Robolectric.setupContentProvider(DeviceInformationProvider.class, "com.amazon.device.information.provider");
        assertEquals("3f2a9c0d11e4b7aa", info.getDeviceSerialNumber());
    }
}
