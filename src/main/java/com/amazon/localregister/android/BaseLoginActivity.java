/*
 * Base for sign-in screens: on create it makes sure a random device id exists in preferences and
 * tags analytics events with it. It can also open onboarding.
 */
package com.amazon.localregister.android;

import android.os.Bundle;

import com.amazon.localregister.android.manager.AnalyticsTracker;

import java.util.UUID;

/**
 * Parent class for login activities.
 */
public abstract class BaseLoginActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The id is created only once and kept, so later launches reuse it.
    if (!localStorage.contains(PreferenceKey.DeviceId)) {
      localStorage.putString(PreferenceKey.DeviceId, UUID.randomUUID().toString());
    }

    AnalyticsTracker instance = AnalyticsTracker.getInstance();
    String deviceId = localStorage.getString(PreferenceKey.DeviceId);
    if (instance.analyticsManager != null) {
      instance.analyticsManager.getEventClient().addGlobalAttribute("device_id", deviceId);
    }
  }

  public final void openOnboarding() {
    // Clears the tracked dialog first so it is not left on this screen behind onboarding.
    hideDialog();
    OnboardingActivity.start(context);
  }
}
