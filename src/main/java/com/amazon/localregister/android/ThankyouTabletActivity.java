package com.amazon.localregister.android;

/**
 * Activity class to thank user for paying and show payment status.
 */
public final class ThankyouTabletActivity extends ThankyouActivity {
}
