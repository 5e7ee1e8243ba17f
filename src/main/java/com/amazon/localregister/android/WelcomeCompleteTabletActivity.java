/*
 * Tablet variant chosen by WelcomeCompleteActivity launch; it inherits everything.
 */
package com.amazon.localregister.android;

public final class WelcomeCompleteTabletActivity extends WelcomeCompleteActivity {
}
