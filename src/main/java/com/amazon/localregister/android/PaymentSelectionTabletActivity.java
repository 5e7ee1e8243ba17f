/*
 * Tablet payment selection screen that adds nothing to the phone version.
 */
package com.amazon.localregister.android;

public final class PaymentSelectionTabletActivity extends PaymentSelectionActivity {

}
