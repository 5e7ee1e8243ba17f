/*
 * Lists the user's active bank accounts and offers Add and Cancel to a host registered in the
 * public listener field. onActivityCreated adds one BankAccountView per active account to the
 * container. Add is allowed only while fewer than three active verified accounts exist; otherwise
 * it shows an error dialog. Both buttons do nothing beyond tracking when no listener is set.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.view.BankAccountView;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.util.Dialogs;

import java.util.List;

/**
 * Fragment which lets you manage your bank accounts, and add new ones.
 */
public final class BankAccountListFragment extends BankAccountBaseFragment {

    /**
     * Callback for someone hosting this fragment about when the user presses
     * "Add Bank Account" and "Cancel".
     */
    public BankAccountListListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getLayoutId() {
        // BankAccountBaseFragment.onCreateView inflates this layout into rootView.
        return R.layout.fragment_mymoney_bank_accounts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The base call inflates the layout and resizes the header; its return value is the same
        // rootView returned here.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.add_bank_account_button).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_add_bank_account));
                // The limit counts only active verified accounts. With 2 of them, Add proceeds;
                // with 3, the error dialog appears instead.
                final boolean canAddBankAccount = MyMoneyModel.getInstance().countActiveVerifiedBankAccounts() < 3;
                if (canAddBankAccount) {
                    if (listener != null) {
                        listener.onAddBankAccount();
                    }
                } else {
                    final int title = R.string.error;
                    final int message = R.string.not_allowed_to_add_bank_account_at_this_time;
                    Dialogs.createResourceDialog(context, title, message, null);
                }
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_cancel));
                if (listener != null) {
                    listener.onListCancel();
                }
            }
        });

        // With no active accounts the container is left as the layout defines it.
        final List <BankAccount> activeAccounts = MyMoneyModel.getInstance().getActiveAccounts();

        // there are bank accounts to display
        if (!activeAccounts.isEmpty()) {
            final ViewGroup accountContainerView = (ViewGroup) rootView.findViewById(R.id.bank_accounts_container);

            // One BankAccountView is added per account, in the order the model returns them; the
            // host listener is passed to each row.
            for (final BankAccount bankAccount : activeAccounts) {
                final BankAccountView bankAccountView = new BankAccountView(activity);
                bankAccountView.bindAccount(bankAccount, listener);
                accountContainerView.addView(bankAccountView);
            }
        }
    }
}
