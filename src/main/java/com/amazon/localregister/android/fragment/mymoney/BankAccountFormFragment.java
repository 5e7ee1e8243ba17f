/*
 * Drives the shared bank account entry form and leaves sending to subclasses through
 * sendAddBankAccount and initiateMicroDeposits. onAttach picks the callback target, preferring the
 * parent fragment over the activity. onActivityCreated binds the four text fields, the error view
 * and Next. One text watcher enables Next only while every check passes. Focus-loss listeners show
 * one error message and pull focus back to the bad field. Pressing Next builds an AddBankAccount
 * from the current text and hands it to the subclass.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.AddBankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.util.AppUtils;

/**
 * Base fragment for the bank account entry form.
 */
public abstract class BankAccountFormFragment extends BankAccountBaseFragment
{

    /**
     * The view fields are null until onActivityCreated binds them from rootView.
     */
    protected EditText accountHolderNameField;
    protected TextView errorView;
    protected EditText routingNumberField;
    protected EditText accountNumberField;
    protected EditText reenterAccountNumberField;
    protected View nextButton;
    /**
     * Stays null when neither the parent fragment nor the activity implements
     * BankAccountFormListener; every use below checks for null or passes it along.
     */
    protected BankAccountFormListener listener;
    /**
     * Copied into each AddBankAccount on Next; nothing in this class changes it, so every request
     * is BUSINESS unless a subclass assigns another type.
     */
    protected AddBankAccount.BankAccountType bankAccountType = AddBankAccount.BankAccountType.BUSINESS;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttach(final Activity activity)
    {
        // The parent fragment and activity fields are read only after the base onAttach has run.
        super.onAttach(activity);
        // see if we have a listener
        final Fragment parentFragment = this.parentFragment;
        // A parent fragment that implements the listener wins even when the activity implements it
        // too.
        if (this.parentFragment != null && parentFragment instanceof BankAccountFormListener)
        {
            // if the BankAccountFormFragment is embedded in another fragment as a
            // child, get a reference to it
            listener = (BankAccountFormListener) parentFragment;
        }
        else if (this.activity instanceof BankAccountFormListener)
        {
            // if BankAccountFormFragment is currently a top-level fragment, get
            // a reference to the enclosing activity if it listens to the
            // callbacks as well
            listener = (BankAccountFormListener) this.activity;
        }
    }

    /**
     * Sends the request to add the given bank account.
     *
     * @param addBankAccount
     */
    protected abstract void sendAddBankAccount(AddBankAccount addBankAccount);

    /**
     * Initiates micro deposits for the given bank account.
     *
     * @param bankAccount
     */
    protected abstract void initiateMicroDeposits(BankAccount bankAccount);

    /**
     * {@inheritDoc}
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All views are bound before hideError, which dereferences errorView.
        this.errorView = (TextView) rootView.findViewById(R.id.error);
        this.accountNumberField = (EditText) rootView.findViewById(R.id.account_number);
        this.reenterAccountNumberField = (EditText) rootView.findViewById(R.id.reenter_account_number);
        this.routingNumberField = (EditText) rootView.findViewById(R.id.routing_number);
        this.accountHolderNameField = (EditText) rootView.findViewById(R.id.account_holder_name);
        this.nextButton = rootView.findViewById(R.id.next);
        // The form opens with no error shown.
        hideError();

        // One watcher serves all four fields, so an edit to any of them re-checks the whole form.
        // Checks run in this order: account number valid, re-entry matches, routing number valid,
        // holder name non-empty; the first failure disables Next. For example, valid numbers with
        // a re-entry that differs by one digit stop at the second check. Each keystroke also hides
        // any error a focus listener showed.
        final TextChangeWatcher textWatcher = new TextChangeWatcher()
        {
            @Override
            public void onTextChange(final CharSequence ignored)
            {
                hideError();
                final String accountNumber = accountNumberField.getText().toString();
                final String reAccountNumber = reenterAccountNumberField.getText().toString();
                // What counts as a valid account or routing number is decided by AppUtils, not
                // here.
                if (!AppUtils.isValidAccountNumber(context, accountNumber))
                {
                    nextButton.setEnabled(false);
                }
                else if (!accountNumber.equals(reAccountNumber))
                {
                    nextButton.setEnabled(false);
                }
                else if (!AppUtils.isValidRoutingNumber(context, routingNumberField.getText().toString()))
                {
                    nextButton.setEnabled(false);
                }
                else if (accountHolderNameField.getText().toString().isEmpty())
                {
                    nextButton.setEnabled(false);
                }
                else
                {
                    nextButton.setEnabled(true);
                }
            }
        };

        accountNumberField.addTextChangedListener(textWatcher);

        reenterAccountNumberField.addTextChangedListener(textWatcher);

        routingNumberField.addTextChangedListener(textWatcher);

        accountHolderNameField.addTextChangedListener(textWatcher);

        // Leaving the account number field runs two independent checks. Empty fields raise no
        // error, so a user can tab through a blank form. When both checks fail, the mismatch
        // message overwrites the invalid-number message and both focus requests are queued, the
        // later one running last.
        accountNumberField.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public final void onFocusChange(final View in, final boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (!accountNumberField.getText().toString().isEmpty()
                            && !AppUtils.isValidAccountNumber(context, accountNumberField.getText().toString()))
                    {
                        errorView.setText(getString(R.string.the_account_number_entered_is_invalid));
                        errorView.setVisibility(View.VISIBLE);

                        if (accountNumberField != null)
                        {
                            // post queues the focus request to run after this focus change has
                            // been handled, rather than during it.
                            accountNumberField.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    accountNumberField.requestFocus();
                                }
                            });
                        }
                    }

                    // Repeating the match check here catches a change to the first number made
                    // after the re-entry was filled in.
                    final String reAccountNumber = reenterAccountNumberField.getText().toString();
                    final String accountNumber = accountNumberField.getText().toString();
                    if (!reenterAccountNumberField.getText().toString().isEmpty() && !accountNumber.equals(reAccountNumber))
                    {
                        errorView.setText(getString(R.string.the_account_numbers_do_not_match));
                        errorView.setVisibility(View.VISIBLE);

                        if (reenterAccountNumberField != null)
                        {
                            reenterAccountNumberField.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    reenterAccountNumberField.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        });

        // Reports a mismatch only when the re-entry is non-empty, so leaving it blank shows
        // nothing.
        reenterAccountNumberField.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public final void onFocusChange(final View in, final boolean hasFocus)
            {
                if (!hasFocus)
                {
                    final String reAccountNumber = reenterAccountNumberField.getText().toString();
                    final String accountNumber = accountNumberField.getText().toString();
                    if (!reenterAccountNumberField.getText().toString().isEmpty() && !accountNumber.equals(reAccountNumber))
                    {
                        errorView.setText(getString(R.string.the_account_numbers_do_not_match));
                        errorView.setVisibility(View.VISIBLE);

                        if (reenterAccountNumberField != null)
                        {
                            reenterAccountNumberField.post(new Runnable()
                            {
                                @Override
                                public final void run()
                                {
                                    reenterAccountNumberField.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        });

        // Same pattern for the routing number: only a non-empty invalid value shows the error and
        // pulls focus back.
        routingNumberField.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public final void onFocusChange(final View in, final boolean hasFocus)
            {
                if (!hasFocus)
                {
                    if (!routingNumberField.getText().toString().isEmpty() && !AppUtils.isValidRoutingNumber(context, routingNumberField.getText().toString()))
                    {
                        errorView.setText(getString(R.string.the_routing_number_entered_is_invalid));
                        errorView.setVisibility(View.VISIBLE);

                        if (routingNumberField != null)
                        {
                            routingNumberField.post(new Runnable() {
                                @Override
                                public final void run() {
                                    routingNumberField.requestFocus();
                                }
                            });
                        }
                    }
                }
            }
        });

        // Next starts disabled and is enabled only by the text watcher.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_next_capital));
                // The values are read from the views by the same ids as the bound fields, so they
                // match what the watcher checked; the re-entered number is not sent.
                final AddBankAccount addBankAccount = new AddBankAccount();
                addBankAccount.setAccountHolderName(((android.widget.EditText) rootView.findViewById(R.id.account_holder_name)).getText()
                        .toString());
                addBankAccount.setAddBankAccountRoutingNumber(((android.widget.EditText) rootView.findViewById(R.id.routing_number))
                        .getText().toString());
                addBankAccount.setAddBankAccountNumber(((android.widget.EditText) rootView.findViewById(R.id.account_number)).getText()
                        .toString());
                addBankAccount.setAddBankAccountType(bankAccountType);
                // The subclass decides how the request is sent and what follows its response.
                sendAddBankAccount(addBankAccount);
            }
        });
    }

    /**
     * Hides the error by setting it to GONE, so it takes up no space in the layout.
     */
    private void hideError()
    {
        errorView.setVisibility(View.GONE);
    }

}
