/*
 * Dashboard item that opens the bank accounts dialog from a button and, after a load failure,
 * swaps that button for an error box with a retry button. The dialog gets this fragment as its
 * listener, and each dismissal callback immediately shows a fresh dialog. Retry is forwarded to
 * the host activity's retryFailedLoads, so the host must be a MyMoneyActivity.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.MyMoneyActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.BankAccountDialog;
import com.amazon.localregister.android.dialog.BankAccountDialogListener;
import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;

public final class MyMoneyDashboardBankAccountsItemFragment
    extends BaseFragment implements BankAccountDialogListener
{
    /**
     * Overridden to inflate our layout file
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_mymoney_dashboard_bank_accounts_item, null);
        return rootView;
    }

    /**
     * Overridden to initialize the UI
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Both the quantity warning and the error box start hidden, which leaves only the bank
        // accounts button visible.
        rootView.findViewById(R.id.bank_accounts_qty_warning).setVisibility(View.GONE);
        rootView.findViewById(R.id.bank_account_error_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.retry_bank_account_button)
                .setOnClickListener(new RetryClickListener(this));
        rootView.findViewById(R.id.bank_accounts_button)
                .setOnClickListener(new BankAccountsClickListener(this));
    }

    /**
     * The error box and the bank accounts button are mutually exclusive: after each call exactly
     * one of them is visible.
     */
    public void showBankAccountError(boolean show) {
        if (show) {
            rootView.findViewById(R.id.bank_account_error_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.bank_accounts_button).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.bank_account_error_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.bank_accounts_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bank accounts dialog
     */
    public void showBankAccountDialog()
    {
        // The listener is set before show so the new dialog can report back to this fragment, and
        // every dialog shown here uses the same tag.
        BankAccountDialog bankAccountDialog = BankAccountDialog.newInstance(false);
        bankAccountDialog.listener = this;
        bankAccountDialog.show(fragmentManager, "mymoney_bank_accounts_dialog");
    }

    /**
     * Reopens the dialog each time it reports being dismissed.
     */
    @Override
    public void onDismissed() {
        showBankAccountDialog();
    }

    static final class RetryClickListener
        implements android.view.View.OnClickListener
    {

        RetryClickListener(MyMoneyDashboardBankAccountsItemFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            ((MyMoneyActivity)fragment.activity).retryFailedLoads();
        }

        final MyMoneyDashboardBankAccountsItemFragment fragment;
    }

    static final class BankAccountsClickListener
        implements android.view.View.OnClickListener
    {

        BankAccountsClickListener(MyMoneyDashboardBankAccountsItemFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            // The click is recorded with the analytics tracker before the dialog opens.
            AnalyticsTracker.getInstance().trackViewClicked(fragment.getString(R.string.analytics_bank_accounts));
            fragment.showBankAccountDialog();
        }

        final MyMoneyDashboardBankAccountsItemFragment fragment;
    }
}
