/*
 * Splash screen that fades in the logo and decides how to start. On a non-rooted device, or on any
 * device when the devo flag is set, it fetches an access token directly if an account is
 * registered. Otherwise it first tries a cookie login and goes to LoginActivity if that fails. On
 * a rooted device it records a device_rooted analytics event and shows a dialog that closes the
 * activity. Token results go to AuthResponseListener, and failures passed to onAuthResult send the
 * user to LoginActivity.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.localregister.android.LoginActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.auth.GetAccessTokenRequest;
import com.amazon.localregister.android.request.auth.LoginWithCookieRequest;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.util.DeviceInfo;
import com.amazon.localregister.android.util.RootStatus;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public final class SplashFragment extends AuthFragment {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_splash, null);

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        rootView.findViewById(R.id.logo).animate().alpha(1).setDuration(1000L).start();
        // The fade starts regardless, but the work below needs resources and the context, so a
        // detached fragment stops here.
        if (isAdded()) {
            final RootStatus rootStatus = DeviceInfo.getRootStatus(context);
            if (getResources().getBoolean(R.bool.devo) || rootStatus == RootStatus.NOT_ROOTED) {
                // Verify auth state before activity
                if(!TextUtils.isEmpty(new MAPAccountManager(context).getAccount())) {
                    // fromLogin is false for an already registered account and true after a
                    // successful cookie login; the flag is passed to AuthResponseListener.
                    new GetAccessTokenRequest(context, new AuthResponseListener(this, false)).start();
                } else {
                    new LoginWithCookieRequest(context, new SimpleRequestListener() {
                        @Override
                        public void onResponse(final Object result) {
                            // The cookie request's result is a Boolean, and a false result returns
                            // to the login screen without requesting a token.
                            final boolean isAuthed = (Boolean) result;
                            if (!isAuthed) {
                                // Auth failed, send back to landing
                                LoginActivity.start(context, false);
                                closeActivity();
                                return;
                            }

                            new GetAccessTokenRequest(context, new AuthResponseListener(SplashFragment.this, true)).start();
                        }
                    }).start();
                }
            } else {
                // Rooted device: report it and close the app
                final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                // Only the status name is sent, and only when the analytics manager exists; the
                // dialog is shown either way.
                final String rootStatusName = rootStatus.name();
                if (tracker.analyticsManager != null) {
                    final AnalyticsEvent event = tracker.analyticsManager.getEventClient().createEvent("device_rooted");
                    event.withAttribute("name", rootStatusName);
                    tracker.recordEvent(event);
                }
                Dialogs.createResourceDialog(context, R.string.device_os_not_supported, R.string.it_appears_you_mobile_device_operating_system, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        closeActivity();
                    }
                });
            }
        }
    }

    @Override
    protected final void onAuthResult(final AuthResult result) {
        // activity may be null once the fragment is detached, so finish is called only when it is
        // set.
        LoginActivity.start(context, true);
        if(activity != null) {
            activity.finish();
        }
    }
}
