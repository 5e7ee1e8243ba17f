/*
 * First link in the chain started by AuthFragment.onMerchantActive. It stores the fetched profile
 * on the User singleton and then requests feature flags with a FeaturesListener that carries the
 * same owner and fromLogin.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.model.merchant.UserProfile;
import com.amazon.localregister.android.request.GetFeaturesRequest;
import com.amazon.localregister.android.request.RequestListener;

final class UserProfileListener extends RequestListener {
    final AuthFragment owner;
    boolean fromLogin;

    UserProfileListener(final AuthFragment owner, final boolean fromLogin) {
        this.owner = owner;
        this.fromLogin = fromLogin;
    }

    @Override
    public final void onResponse(final Object result) {
        final UserProfile userProfile = (UserProfile) result;
        User.getInstance().setUserProfile(userProfile);
        new GetFeaturesRequest(owner.context, new FeaturesListener(owner, fromLogin)).start();
    }

    @Override
    public final void onError() {
        // A failed profile fetch still continues to the features request, so sign-in does not stop
        // here; User keeps whatever profile it already had.
        new GetFeaturesRequest(owner.context, new FeaturesListener(owner, fromLogin)).start();
    }
}
