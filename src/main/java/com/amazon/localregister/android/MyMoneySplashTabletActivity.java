/*
 * Tablet splash screen that adds nothing to the phone screen's behaviour.
 */
package com.amazon.localregister.android;

public final class MyMoneySplashTabletActivity extends MyMoneySplashActivity {
}
