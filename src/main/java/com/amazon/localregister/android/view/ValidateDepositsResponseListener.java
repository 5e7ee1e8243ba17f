/*
 * Handles the result of a micro-deposit validation; a null response is ignored. On SUCCESS it
 * shows a confirmation toast, records a bank_account_verified analytics event with the count of
 * active accounts, and requests a fresh account list to rebind the row. If the model then holds no
 * other active verified account, it also saves a default daily scheduled transfer to this account.
 * Any other status shows a retry toast and still refreshes the row.
 */
package com.amazon.localregister.android.view;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.liability.BankAccountsRequest;
import com.amazon.localregister.android.request.liability.PutScheduledTransferRequest;
import com.amazon.localregister.android.request.liability.ValidateMicroDepositsResponse;
import com.amazon.localregister.android.util.AppUtils;

import java.util.List;

final class ValidateDepositsResponseListener extends SimpleRequestListener {
    final BankAccountView view;

    ValidateDepositsResponseListener(BankAccountView bankAccountView) {
        view = bankAccountView;
    }

    @Override
    public final void onResponse(Object response) {
        ValidateMicroDepositsResponse validateMicroDepositsResponse =
                (ValidateMicroDepositsResponse) response;
        if (validateMicroDepositsResponse != null) {
            // The status must equal this exact string; null or any other value takes the failure
            // branch.
            if ("SUCCESS".equals(validateMicroDepositsResponse.getValidationStatus())) {
                AppUtils.showImageToast(view.context,
                        view.context.getString(R.string.account_is_verified_and_ready_to_use), -1);
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                // Taken from the model's account list as it stands at this point.
                int countActiveBankAccounts = MyMoneyModel.getInstance().countActiveBankAccounts();
                // The event is recorded only when an analytics manager exists; otherwise it is
                // skipped without notice.
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("bank_account_verified")
                            .withMetric("total_accounts", Double.valueOf(countActiveBankAccounts)));
                }

                // The refresh targets view.bankAccount, the account most recently bound to this
                // row.
                new BankAccountsRequest(view.context,
                        new BankAccountsRefreshListener(view, view.bankAccount)).start();

                // if we have just one account, set up a default scheduled transfer
                List<BankAccount> activeAndVerifiedBankAccounts =
                        MyMoneyModel.getInstance().getActiveAndVerifiedAccounts();
                // A default transfer is created only when no other account in the model is active
                // and verified, so this row's account is the single active verified account.
                if (activeAndVerifiedBankAccounts.isEmpty()
                        || (activeAndVerifiedBankAccounts.size() == 1
                        && activeAndVerifiedBankAccounts.get(0).getPaymentInstrumentId()
                                .equals(view.bankAccount.getPaymentInstrumentId()))) {
                    // This local copy refers to the same row as the field.
                    BankAccountView view = this.view;
                    ScheduledTransfer transfer = new ScheduledTransfer();
                    transfer.setActive(true);
                    // Passes null for the day of the week alongside the daily frequency.
                    transfer.setFrequencyAndDayOfWeek(ScheduledTransfer.DepositFrequency.DAILY, null);
                    // The threshold is a default-constructed Money.
                    transfer.setThresholdAmount(new Money());
                    // The transfer's destination is this row's account.
                    transfer.setDestinationPaymentInstrumentId(view.bankAccount.getPaymentInstrumentId());
                    // When this request responds, ScheduledTransferUpdateListener tells the model
                    // to update its scheduled transfer.
                    new PutScheduledTransferRequest(view.context, transfer,
                            new ScheduledTransferUpdateListener(view)).start();
                }

            } else {
                // The failure toast asks the user to try again; the fields keep their entries.
                AppUtils.showImageToast(view.context,
                        view.context.getString(R.string.deposits_failed_try_again), -1);
                // The rebind then shows whatever status and attempts-remaining count the refreshed
                // list carries.
                new BankAccountsRequest(view.context,
                        new BankAccountsRefreshListener(view, view.bankAccount)).start();
            }
        }
    }
}
