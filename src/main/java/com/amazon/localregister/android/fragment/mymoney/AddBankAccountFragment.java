/*
 * Provides the concrete form for adding a new bank account on top of the shared form logic in
 * BankAccountFormFragment. After the base class binds the fields, onActivityCreated wires Cancel
 * and decides whether to show the three-day-hold notice. When Next is pressed, the base class
 * calls sendAddBankAccount, which starts an AddBankAccountRequest. Its
 * AddBankAccountRequestListener either shows a dialog for an account the model already knows, or
 * calls initiateMicroDeposits with the new account. That starts an InitiateMicroDepositsRequest,
 * and InitiateMicroDepositsListener reports its outcome to the form listener.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.AddBankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.AddBankAccountRequest;
import com.amazon.localregister.android.request.liability.InitiateMicroDepositsRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.LinkSpan;

/**
 * Fragment for adding a bank account.
 */
public final class AddBankAccountFragment extends BankAccountFormFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getLayoutId() {
        // BankAccountBaseFragment.onCreateView inflates this layout, so it must contain every view
        // id the form and this class look up.
        return R.layout.fragment_mymoney_add_bank_account;
    }

    /**
     * Sets up the Cancel button and the three-day-hold fine print.
     *
     * @param savedInstanceState
     *            bundle with restored state
     */
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        // Runs first because the base form binds rootView's fields and watchers, which the code
        // below relies on.
        super.onActivityCreated(savedInstanceState);
        rootView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_cancel));
                if (listener != null)
                {
                    // The keyboard is hidden only when some view in the form still holds focus.
                    if (rootView.findFocus() != null)
                    {
                        AppUtils.hideKeyboard(rootView);
                    }
                    // Without a listener a Cancel click is only tracked and does nothing else.
                    listener.onCancel();
                }
            }
        });

        final BankAccounts bankAccounts = MyMoneyModel.getInstance().getBankAccounts();
        // The notice is hidden only when the model holds a non-null list with zero accounts, so
        // the first account carries no hold notice. If the model has one account, or its list or
        // the BankAccounts object is null, the else branch shows the notice.
        if (bankAccounts != null && bankAccounts.getBankAccounts() != null && bankAccounts.getBankAccounts().size() == 0)
        {
            rootView.findViewById(R.id.three_day_hold_fine_print).setVisibility(View.GONE);
        }
        else
        {
            // The trailing space keeps the link text from touching the sentence, and the link span
            // is placed after it.
            final SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
                    getString(R.string.for_your_security_additional_accounts_subject_to_three_day_hold) + " ");
            final String linkText = getString(R.string.learn_more);
            // The span starts at the length after the space. For example, a 40-character message
            // plus the space gives linkPos 41, and a 10-character link text gives a span over 41
            // to 51.
            final int linkPos = stringBuilder.length();
            final int linkLen = linkText.length();
            stringBuilder.append(linkText);
            // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end extends the link,
            // while text inserted at its start does not.
            stringBuilder.setSpan(new LinkSpan(
                    activity,
                    getString(R.string.adding_bank_accounts),
                    ServerUrls.getInstance(context).getMyMoneyWebPagesUrl() + getString(R.string.three_day_hold_learn_more_path),
                    getString(R.string.analytics_learn_more)), linkPos, linkPos
                    + linkLen, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            final TextView threeDayHoldTextView = (TextView) rootView.findViewById(R.id.three_day_hold_fine_print);
            threeDayHoldTextView.setText(stringBuilder);
            // Without LinkMovementMethod the TextView ignores taps on the LinkSpan, so the link
            // would not open.
            threeDayHoldTextView.setMovementMethod(LinkMovementMethod.getInstance());
            rootView.findViewById(R.id.three_day_hold_fine_print).setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void sendAddBankAccount(final AddBankAccount addBankAccount)
    {
        // The listener holds this fragment so that, for an account that is not yet known, it can
        // call back into initiateMicroDeposits below.
        final AddBankAccountRequestListener addBankAccountListener = new AddBankAccountRequestListener(this);
        final AddBankAccountRequest request = new AddBankAccountRequest(activity, addBankAccount, addBankAccountListener);
        request.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void initiateMicroDeposits(final BankAccount bankAccount)
    {
        // The form listener is captured now and may be null; InitiateMicroDepositsListener checks
        // for null before reporting success or failure.
        final InitiateMicroDepositsRequest request =
                new InitiateMicroDepositsRequest(activity, bankAccount.getPaymentInstrumentId(), new InitiateMicroDepositsListener(bankAccount,
                        listener));
        request.start();
    }

}
