/*
 * Runs after the feature flags request in the post-sign-in chain and decides where the user goes.
 * onResponse and onError do the same work, so a failed flag fetch still proceeds. Both register
 * the merchant and user ids with analytics and the card reader and hide the loading dialog. They
 * then send non-merchants straight to MainActivity and send merchants on to a
 * QuietBankAccountsRequest, whose BankAccountsListener makes the final choice. Both return early
 * when the owner fragment is no longer added.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.localregister.android.MainActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.model.utility.FeatureFlags;
import com.amazon.localregister.android.model.utility.FeatureFlags.FeatureOption;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.liability.QuietBankAccountsRequest;
import com.bugsnag.android.h;

final class FeaturesListener extends RequestListener {
    final AuthFragment owner;
    boolean fromLogin;

    FeaturesListener(final AuthFragment owner, final boolean fromLogin) {
        this.owner = owner;
        this.fromLogin = fromLogin;
    }

    @Override
    public final void onResponse(final Object result) {
        // A detached fragment has no activity to launch from or close, so a late response is
        // dropped.
        if (!owner.isAdded()) {
            return;
        }

        final String merchantId = Merchant.getInstance().getMerchantId();
        h.a().a(merchantId);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The analytics manager may be null; the ids are added as global attributes only when it
        // exists, so later events from that client carry them.
        if (tracker.analyticsManager != null) {
            tracker.analyticsManager.getEventClient().addGlobalAttribute("merchant_id", Merchant.getInstance().getMerchantId());
            tracker.analyticsManager.getEventClient().addGlobalAttribute("user_id", User.getInstance().getUserId());
        }
        // getInstance is called with the context before setUserId, so the manager exists when the
        // id is set.
        CardReaderManager.getInstance(owner.context);
        CardReaderManager.setUserId(Merchant.getInstance().getMerchantId());
        owner.hideLoadingDialog();
        // The comparison ignores case. These three values are computed for every user but are used
        // only on the merchant path.
        final boolean isWelcomeStart = "welcome".equalsIgnoreCase(Merchant.getInstance().getSalesRegisterDefaults().getStartScreen());
        final boolean isMerchant = User.getInstance().isMerchant();
        final boolean isFirstTimeWizard = FeatureFlags.getInstance().isFeatureEnabled(FeatureOption.FirstTimeWizard);
        // Non-merchant users skip the bank account check entirely.
        if (!isMerchant) {
            MainActivity.startWithOptions(owner.context, fromLogin, true, false);
            owner.closeActivity();
        } else {
            new QuietBankAccountsRequest(owner.context, new BankAccountsListener(owner, isWelcomeStart, isFirstTimeWizard, fromLogin)).start();
        }
    }

    @Override
    public final void onError() {
        if (!owner.isAdded()) {
            return;
        }

        final String merchantId = Merchant.getInstance().getMerchantId();
        h.a().a(merchantId);
        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.analyticsManager.getEventClient().addGlobalAttribute("merchant_id", Merchant.getInstance().getMerchantId());
            tracker.analyticsManager.getEventClient().addGlobalAttribute("user_id", User.getInstance().getUserId());
        }
        CardReaderManager.getInstance(owner.context);
        CardReaderManager.setUserId(Merchant.getInstance().getMerchantId());
        owner.hideLoadingDialog();
        final boolean isWelcomeStart = "welcome".equalsIgnoreCase(Merchant.getInstance().getSalesRegisterDefaults().getStartScreen());
        final boolean isMerchant = User.getInstance().isMerchant();
        final boolean isFirstTimeWizard = FeatureFlags.getInstance().isFeatureEnabled(FeatureOption.FirstTimeWizard);
        if (!isMerchant) {
            MainActivity.startWithOptions(owner.context, fromLogin, true, false);
            owner.closeActivity();
        } else {
            new QuietBankAccountsRequest(owner.context, new BankAccountsListener(owner, isWelcomeStart, isFirstTimeWizard, fromLogin)).start();
        }
    }
}
