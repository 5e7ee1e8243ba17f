/*
 * Startup screen that records launch analytics, refreshes network state and first-use bookkeeping,
 * and hands off to login when the network is reachable. onStart records the launch event before
 * calling the base start. Network failures arrive through showNetworkError. Every touch is
 * swallowed while the screen is up.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.manager.ConnectivityManager;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.tracking.RateMeState;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.errorhanlder.NetworkErrorHandler;
import com.amazon.localregister.android.util.AppStatePrefs;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.DeviceInfo;
import com.amazon.localregister.android.util.FinishActivityListener;

public final class SplashActivity extends BaseLoginActivity {

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splashscreen);
  }

  @Override
  protected final void onStart() {
    AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    final int volumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    final int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    boolean lockScreenIsEnabled = DeviceInfo.isScreenLockEnabled(context);
    AnalyticsTracker tracker = AnalyticsTracker.getInstance();
    // Example: volume 7 of a maximum 15 gives 700 / 15 = 46.67, rounded to 47.
    int volumePercent = Math.round(volumeCurrent * 100.0F / volumeMax);
    if (tracker.analyticsManager != null) {
      tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("app_launched")
          .withMetric("volume", Double.valueOf(volumePercent))
          .withAttribute("lock_screen_active", String.valueOf(lockScreenIsEnabled)));
    }
    super.onStart();
  }

  @Override
  public final void onResume() {
    super.onResume();
    ConnectivityManager.updateNetworkState(context.getApplicationContext());

    RateMeState rateMeState = AppStatePrefs.getRateMeState(context);
    // A usedSince of zero marks the first launch; the current time is stored once and kept on
    // later launches.
    if (rateMeState.getUsedSince() == 0) {
      rateMeState.setUsedSince(System.currentTimeMillis());
      AppStatePrefs.saveRateMeState(context, rateMeState);
    }
    localStorage.remove(PreferenceKey.VersionForDevo);
  }

  @Override
  protected final void showNetworkError(BaseRequest request,
                                        BadNetworkResponse badResponse,
                                        BaseRequest.ErrorType errorType) {
    // Any server response, even a bad one, shows the network is up, so the user is sent to login
    // and this screen closes.
    if (badResponse != null) {
      // If we have a bad network response then the network is up, and we should just let them log in
      LoginActivity.start(context, false);
      finish();
    } else {
      // With no response at all, an error dialog is shown whose listener finishes this activity.
      currentDialog = NetworkErrorHandler
          .getErrorHandler(this, request, errorType, badResponse, new FinishActivityListener(this))
          .showDialog();
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    // consume the tap events
    return true;
  }

}
