/*
 * Tablet variant chosen by WelcomeAddBankAcctActivity launch; it behaves identically.
 */
package com.amazon.localregister.android;

public final class WelcomeAddBankAcctTabletActivity extends WelcomeAddBankAcctActivity {
}
