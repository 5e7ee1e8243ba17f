package com.amazon.localregister.android;

/**
 * Allows the merchant to change a forgotten password
 */
public final class ForgotPasswordTabletActivity extends ForgotPasswordActivity {

}
