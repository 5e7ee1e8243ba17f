/*
 * Tablet onboarding screen that adds nothing to the phone version.
 */
package com.amazon.localregister.android;

public final class OnboardingTabletActivity extends OnboardingActivity {

}
