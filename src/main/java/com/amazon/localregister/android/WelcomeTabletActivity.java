/*
 * Tablet variant of WelcomeActivity with no behaviour of its own.
 */
package com.amazon.localregister.android;

public final class WelcomeTabletActivity extends WelcomeActivity {

}
