package com.amazon.localregister.android;

/**
 * Allows merchant to login to application
 */
public final class LoginTabletActivity extends LoginActivity {

}
