/*
 * Shows the money dashboard, where the balance, linked bank accounts and recurring deposit
 * settings each sit in their own fragment, looked up by id, above a short deposit-history preview.
 * onCreate reads the "showAccountsDialog" extra and requests the bank accounts. The result and the
 * shared MyMoneyModel singleton then drive updateBankAccountsView. Between onStart and onStop this
 * activity is the model's listener, so account and balance changes redraw the matching fragment
 * and rebuild the preview. Failures of the three dashboard requests stay inside their item views,
 * and retryFailedLoads restarts each load whose error container is showing.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.adapter.DepositHistoryAdapter;
import com.amazon.localregister.android.fragment.mymoney.BalanceRequestListener;
import com.amazon.localregister.android.fragment.mymoney.DepositSettingsItemRequestListener;
import com.amazon.localregister.android.fragment.mymoney.MyMoneyBalanceFragment;
import com.amazon.localregister.android.fragment.mymoney.MyMoneyDashboardBankAccountsItemFragment;
import com.amazon.localregister.android.fragment.mymoney.MyMoneyDashboardDepositSettingsItemFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel.MyMoneyModelListener;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.liability.BalanceRequest;
import com.amazon.localregister.android.request.liability.BankAccountsRequest;
import com.amazon.localregister.android.request.liability.GetScheduledTransferRequest;

import java.util.List;

public class MyMoneyActivity extends BaseActivity implements MyMoneyModelListener {

    /**
     * Read from the launch intent in onCreate. It is cleared after the first successful account
     * update opens the accounts dialog, so later updates don't open it again.
     */
    private boolean showAccountsDialogOnStart;

    public static void start(final Context context) {
        context.startActivity(createLaunchIntent(context));
    }

    /**
     * Used by the splash screen after a bank account is linked. CLEAR_TOP with SINGLE_TOP removes
     * activities above an existing dashboard in the task and reuses it rather than stacking a new
     * copy. The extra asks for the accounts dialog, and onCreate reads it.
     */
    public static void startShowingAccountsDialog(final Context context) {
        final Intent intent = createLaunchIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("showAccountsDialog", true);
        context.startActivity(intent);
    }

    // Picks the tablet or the phone activity class.
    private static Intent createLaunchIntent(final Context context) {
        final Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, MyMoneyTabletActivity.class);
        } else {
            intent = new Intent(context, MyMoneyActivity.class);
        }
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymoney);
        // False when the activity was launched through start(), which sets no extra.
        showAccountsDialogOnStart = getIntent().getBooleanExtra("showAccountsDialog", false);
        // The fetch runs on every create. Failure of this request type is routed to
        // updateBankAccountsView(false, …) by showNetworkError below.
        new BankAccountsRequest(context, new BankAccountsListener(this)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The model reports to this activity only between this call and the removal in onStop.
        MyMoneyModel.getInstance().setListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MyMoneyModel.getInstance().removeListener(this);
    }

    /**
     * For each of the three dashboard items, a visible error container marks a failed load, so the
     * error is hidden and the load restarted. Balance and deposit settings are refetched directly
     * with their fragments' listeners. Bank accounts are retried by clearing the model's list,
     * because onBankAccountsUpdated answers a null list with a new BankAccountsRequest.
     */
    public final void retryFailedLoads() {
        MyMoneyBalanceFragment fragment = (MyMoneyBalanceFragment)fragmentManager.findFragmentById(R.id.mymoney_balance_fragment);
        if (fragment.rootView.findViewById(R.id.account_balance_error_container).getVisibility() == View.VISIBLE) {
            fragment.rootView.findViewById(R.id.account_balance_error_container).setVisibility(View.GONE);
            new BalanceRequest(fragment.context, new BalanceRequestListener(fragment)).start();
        }
        MyMoneyDashboardBankAccountsItemFragment itemFragment = (MyMoneyDashboardBankAccountsItemFragment)fragmentManager
                .findFragmentById(R.id.bank_accounts_dashboard_item_fragment);
        if (itemFragment.rootView.findViewById(R.id.bank_account_error_container).getVisibility() == View.VISIBLE) {
            itemFragment.showBankAccountError(false);
            MyMoneyModel.getInstance().setBankAccounts(null);
        }
        MyMoneyDashboardDepositSettingsItemFragment depositItemFragment = (MyMoneyDashboardDepositSettingsItemFragment)fragmentManager
                .findFragmentById(R.id.deposit_settings_dashboard_item_fragment);
        if (depositItemFragment.rootView.findViewById(R.id.recurring_deposit_error_container).getVisibility() == View.VISIBLE) {
            depositItemFragment.rootView.findViewById(R.id.recurring_deposit_error_container).setVisibility(View.GONE);
            new GetScheduledTransferRequest(depositItemFragment.context, new DepositSettingsItemRequestListener(depositItemFragment)).start();
        }
    }

    /**
     * Update Bank accounts view based on result of the BankAccountsRequest.
     *
     * @param success  true if successful, false if not.
     * @param response the response from the request.
     *                 Will be null if success was true or if it failed with a null response
     */
    final void updateBankAccountsView(final boolean success, final BadNetworkResponse response) {
        MyMoneyDashboardBankAccountsItemFragment bankAccountsFragment = (MyMoneyDashboardBankAccountsItemFragment)fragmentManager
                .findFragmentById(R.id.bank_accounts_dashboard_item_fragment);
        // The error state is set on every call, so a success after a failure hides the old error.
        bankAccountsFragment.showBankAccountError(!success);
        TextView errorMessage;
        if (!success) {
            int errorResId = R.string.there_was_a_problem_loading_your_info;
            // Only this one server error code gets its own text. Every other failure, including a
            // null response, shows the generic message.
            if (response != null && "EMAIL_NOT_VERIFIED".equals(response.getErrorCode())) {
                errorResId = R.string.please_verify_the_email_address_on_this_account;
            }
            errorMessage = (TextView)bankAccountsFragment.rootView.findViewById(R.id.bank_account_error_message);
            errorMessage.setText(errorResId);
        } else {
            int activeCount = MyMoneyModel.getInstance().countActiveVerifiedBankAccounts();
            BankAccount unverifiedAccount = null;
            // Both the wrapper and its inner list can be null, so both are checked. The loop keeps
            // the first account that is active but not yet verified, which the warning text below
            // names.
            if (MyMoneyModel.getInstance().getBankAccounts() != null && MyMoneyModel.getInstance().getBankAccounts().getBankAccounts() != null) {
                for (BankAccount bankAccount : MyMoneyModel.getInstance().getBankAccounts().getBankAccounts()) {
                    if (bankAccount.isActive() && !bankAccount.isVerified()) {
                        unverifiedAccount = bankAccount;
                        break;
                    }
                }
            }
            List<BankAccount> verificationNotStartedAccounts = MyMoneyModel.getInstance().getVerificationNotStartedAccounts();
            // no active & verified bank account but there is unverified bank account, warn user to start verification
            if (activeCount == 0 && verificationNotStartedAccounts.size() == 1) {
                // Example: no active verified account and exactly one account whose verification
                // hasn't started gives the warning with that account's number tail, and the count
                // badge is hidden. Any other mix falls to the count branch.
                String warningMessage = bankAccountsFragment.getString(R.string.your_bank_needs_to_be_verified,
                        unverifiedAccount.getAccountNumberTail());
                ((TextView)bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_button_text)).setText(warningMessage);
                bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_qty_warning).setVisibility(View.VISIBLE);
                bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_qty).setVisibility(View.GONE);
            } else {
                ((TextView)bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_button_text)).setText(bankAccountsFragment.getString(R.string.accounts_on_file));
                errorMessage = (TextView)bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_qty);
                // Counts every active account, verified or not. For example, two active accounts
                // where one has not started verification show "2" with the warning icon visible.
                errorMessage.setText(String.valueOf(MyMoneyModel.getInstance().countActiveBankAccounts()));
                errorMessage.setVisibility(View.VISIBLE);
                if (verificationNotStartedAccounts.isEmpty()) {
                    bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_qty_warning).setVisibility(View.GONE);
                } else {
                    bankAccountsFragment.rootView.findViewById(R.id.bank_accounts_qty_warning).setVisibility(View.VISIBLE);
                }
            }
        }

        // Only a success rebuilds the history preview. The requested accounts dialog opens at most
        // once per launch.
        if (success) {
            populateDepositHistoryPreview();
            if (showAccountsDialogOnStart) {
                bankAccountsFragment.showBankAccountDialog();
                showAccountsDialogOnStart = false;
            }
        }
    }

    @Override
    public void onBankAccountsUpdated() {
        if (MyMoneyModel.getInstance().getBankAccounts() == null) {
            new BankAccountsRequest(context, new BankAccountsListener(this)).start();
        } else if (MyMoneyModel.getInstance().countActiveBankAccounts() == 0) {
            //Navigate to MyMoneySplashActivity
            MyMoneySplashActivity.start(context);
            MyMoneyActivity.this.finish();
        } else {
            updateBankAccountsView(true, null);
        }
    }

    @Override
    public void onBalanceUpdated() {
        MyMoneyBalanceFragment fragment = (MyMoneyBalanceFragment)fragmentManager.findFragmentById(R.id.mymoney_balance_fragment);
        fragment.refreshBalance();
        // The preview is rebuilt together with the balance, so both reflect the same update.
        populateDepositHistoryPreview();
    }

    @Override
    protected final void showNetworkError(final BaseRequest request, final BadNetworkResponse badNetworkResponse, final ErrorType errorType) {
        if (request instanceof BankAccountsRequest) {
            updateBankAccountsView(false, badNetworkResponse);
        } else if (request instanceof BalanceRequest || request instanceof GetScheduledTransferRequest) {
            // errors are shown on each item view of MyMoneyActivity
        } else {
            super.showNetworkError(request, badNetworkResponse, errorType);
        }
    }

    /**
     * Each call builds a fresh adapter and observer. Rows are laid out when the adapter reports a
     * data change, not when this method returns.
     */
    protected void populateDepositHistoryPreview() {
        final ViewGroup container = (ViewGroup)findViewById(R.id.deposit_history_list_preview_container);
        final DepositHistoryAdapter depositHistoryAdapter = new DepositHistoryAdapter(context, 2);
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Clearing first means each change notification redraws the preview instead of
                // appending to the old rows.
                container.removeAllViews();
                if(depositHistoryAdapter.getCount() == 0) {
                    LayoutInflater.from(context).inflate(R.layout.deposit_history_empty_view, container);
                } else {
                    for (int i = 0; i < depositHistoryAdapter.getCount(); i++) {
                        // Every row is followed by a divider. For example, a count of 2 gives row,
                        // divider, row, divider, then the all-activity button.
                        container.addView(depositHistoryAdapter.getView(i, null, container));
                        LayoutInflater.from(context).inflate(R.layout.divider_light_gray, container);
                    }

                    LayoutInflater.from(context).inflate(R.layout.deposit_history_all_activity_button, container);
                    // The button is searched inside the container after inflation and is wired
                    // only if the inflated layout has that id.
                    View allActivityButton = container.findViewById(R.id.deposit_all_activity);
                    if(allActivityButton != null){
                        allActivityButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DepositHistoryActivity.launch(context);
                                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_all_deposits));
                            }
                        });
                    }
                }
                // The container is made visible only once the first change has been handled.
                container.setVisibility(View.VISIBLE);
            }
        };

        // Registration comes before the getView call below, so change notifications from the
        // adapter after that point reach the observer. The view returned by that call is
        // discarded.
        depositHistoryAdapter.registerDataSetObserver(observer);
        depositHistoryAdapter.getView(0, null,container);
    }
}
