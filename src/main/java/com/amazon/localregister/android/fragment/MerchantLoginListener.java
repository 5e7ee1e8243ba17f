package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.BaseLoginActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.Merchant.AccountStatus;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Routes a login response. An Active merchant continues through owner.onMerchantActive. A null
 * response or any other status goes to onboarding, which requires owner.activity to be a
 * BaseLoginActivity or the cast throws.
 */
final class MerchantLoginListener extends SimpleRequestListener {
    final AuthFragment owner;
    /**
     * Passed through unchanged to onMerchantActive.
     */
    private boolean autoOpen;

    @Override
    public void onResponse(Object merchantObj) {
        final Merchant merchant = (Merchant) merchantObj;
        if (merchant != null && merchant.getAccountStatus() == AccountStatus.Active) {
            owner.onMerchantActive(autoOpen);
        } else {
            AnalyticsTracker.getInstance().trackLoginOnboarding();
            ((BaseLoginActivity) owner.activity).openOnboarding();
        }

    }

    public MerchantLoginListener(AuthFragment owner, boolean autoOpen) {
        super();
        this.owner = owner;
        this.autoOpen = autoOpen;
    }
}
