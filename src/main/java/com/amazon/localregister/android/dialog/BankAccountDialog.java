/*
 * Hosts the bank-account screens inside one dialog by swapping child fragments in a single
 * container. newInstance stores whether to open on the add-account form or on the account list,
 * and onCreateView adds that first screen without a back-stack entry. The dialog sets itself as
 * listener on the list, summary and verification fragments it creates. It answers their callbacks
 * by pushing another screen onto the child back stack, popping one, or dismissing, and each push
 * or pop records a numbered view in AnalyticsTracker. Two paths reload the bank accounts held in
 * the shared MyMoneyModel through a BankAccountsRequest before the summary is shown.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.mymoney.AddBankAccountFragment;
import com.amazon.localregister.android.fragment.mymoney.BankAccountFormListener;
import com.amazon.localregister.android.fragment.mymoney.BankAccountListFragment;
import com.amazon.localregister.android.fragment.mymoney.BankAccountListListener;
import com.amazon.localregister.android.fragment.mymoney.BankAccountSummaryFragment;
import com.amazon.localregister.android.fragment.mymoney.BankAccountSummaryListener;
import com.amazon.localregister.android.fragment.mymoney.BankAccountVerificationFragment;
import com.amazon.localregister.android.fragment.mymoney.BankAccountVerificationListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.liability.BankAccountsRequest;

public final class BankAccountDialog extends BaseDialog
    implements BankAccountVerificationListener, BankAccountSummaryListener,
               BankAccountListListener, BankAccountFormListener {

  /**
   * Notified only from onViewAccounts, after the dialog has been dismissed; it may be null.
   */
  public BankAccountDialogListener listener;

  /**
   * Holds the most recently created add form, whether it was the first screen or pushed by
   * onAddBankAccount; each new form replaces the reference.
   */
  private AddBankAccountFragment addBankAccountsFragment;

  /**
   * The flag travels in the arguments Bundle so onCreateView can read it again when the system
   * recreates the fragment.
   */
  public static BankAccountDialog newInstance(boolean showAddBankAccount) {
    BankAccountDialog fragment = new BankAccountDialog();
    Bundle args = new Bundle();
    args.putBoolean("showAddBankAccount", showAddBankAccount);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    contentView = inflater.inflate(R.layout.dialog_mymoney, null);

    // true opens on the add form and false on the list. Neither is put on the back stack, so
    // cancelling from this first screen closes the dialog.
    if (getArguments().getBoolean("showAddBankAccount")) {
        addBankAccountsFragment = new AddBankAccountFragment();
        getChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container,
          addBankAccountsFragment, "add_bank_accounts_fragment").commit();
    } else {
        BankAccountListFragment bankAccountsFragment = new BankAccountListFragment();
        // The list reports its add and cancel actions back to this dialog.
        bankAccountsFragment.listener = BankAccountDialog.this;
        getChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container,
          bankAccountsFragment, "bank_accounts_fragment").commit();
    }

    return contentView;
  }

  @Override
  protected void registerWithManager() {
    // Runs from BaseDialog.onStart. The add form is found by its tag whether it was the first
    // screen or pushed later, so it records index 1; any other screen records 2.
    if (getChildFragmentManager().findFragmentByTag("add_bank_accounts_fragment") != null) {
        AnalyticsTracker.getInstance().trackFragmentViewAt(this, 1);
    } else {
        AnalyticsTracker.getInstance().trackFragmentViewAt(this, 2);
    }
  }

  /**
   * From a pushed screen this returns to the screen below and records index 2. With an empty back
   * stack, which means the first screen is showing, the whole dialog closes.
   */
  private void popBackStackOrDismiss() {
    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
        getChildFragmentManager().popBackStack();
        AnalyticsTracker.getInstance().trackFragmentViewAt(this, 2);
    } else {
        dismiss();
    }
  }

  @Override
  public void onAddBankAccount() {
      // The back-stack entry takes the same name as the tag, so cancelling this form pops back to
      // the list instead of dismissing the dialog.
      addBankAccountsFragment = new AddBankAccountFragment();
      getChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container,
          addBankAccountsFragment, "add_bank_accounts_fragment")
          .addToBackStack("add_bank_accounts_fragment").commit();
      AnalyticsTracker.getInstance().trackFragmentViewAt(this, 1);
  }

  @Override
  public void onListCancel() {
    popBackStackOrDismiss();
  }

  @Override
  public void onMicroDepositsInitiated(final BankAccount account) {
    // A null or inactive account is ignored. A verified account gets a short notice and the dialog
    // closes; an unverified one goes to the summary.
    if (account != null && account.isActive()) {
      if (account.isVerified()) {
        Toast.makeText(getActivity(), "This bank account has already been verified successfully.", Toast.LENGTH_SHORT).show();
        dismiss();
      } else {
          BankAccount currentAccount = MyMoneyModel.getInstance().findBankAccount(account.getPaymentInstrumentId());

          // If the model does not know this account, the accounts are reloaded before the summary
          // is shown. No summary appears if that request fails or the dialog is closed.
          if (currentAccount == null) {
            new BankAccountsRequest(getActivity(), new SimpleRequestListener() {
              @Override
              public void onResponse(Object response) {
                  // The response is cast to BankAccounts and replaces the accounts held by the
                  // shared model.
                  BankAccounts bankAccounts = (BankAccounts) response;
                  MyMoneyModel.getInstance().setBankAccounts(bankAccounts);
                  // A dialog closed in the meantime takes no new screen.
                  if (isAdded()) {
                      showBankAccountSummary(account);
                  }
              }
            }).start();
          } else {
            // The account that was passed in, not the model's copy, supplies the id for the
            // summary.
            showBankAccountSummary(account);
          }
      }
    }
  }

  @Override
  public void onMicroDepositsFailed(BankAccount account) {
    // The account must be non-null because its id is read at once. commitAllowingStateLoss lets
    // the push go through even after the host's state was saved, and index 4 is recorded.
    BankAccountVerificationFragment bankAccountsVerificationFragment = new BankAccountVerificationFragment();

    Bundle args = new Bundle();
    args.putString("payment_instrument_id", account.getPaymentInstrumentId());
    bankAccountsVerificationFragment.setArguments(args);

    bankAccountsVerificationFragment.listener = BankAccountDialog.this;
    getChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container,
          bankAccountsVerificationFragment, "add_bank_accounts_init_verification_fragment")
          .addToBackStack("add_bank_accounts_init_verification_fragment").commitAllowingStateLoss();
    AnalyticsTracker.getInstance().trackFragmentViewAt(this, 4);
  }

  /**
   * Pushes the summary for the account onto the back stack so back returns to the previous screen.
   * It is pushed also while the app is left, and shows on return.
   */
  private void showBankAccountSummary(BankAccount account) {
    String paymentInstrumentId = account.getPaymentInstrumentId();
    BankAccountSummaryFragment summaryFragment = new BankAccountSummaryFragment();

    Bundle arguments = new Bundle();
    arguments.putString("payment_instrument_id", paymentInstrumentId);
    summaryFragment.setArguments(arguments);

    // The summary reports its actions back to this dialog.
    summaryFragment.listener = BankAccountDialog.this;
    getChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container,
        summaryFragment, "add_bank_accounts_summary_fragment")
        .addToBackStack("add_bank_accounts_summary_fragment").commitAllowingStateLoss();
    AnalyticsTracker.getInstance().trackFragmentViewAt(this, 3);
  }

  @Override
  public void onCancel() {
      // Goes back one screen or closes the dialog, as popBackStackOrDismiss decides.
      popBackStackOrDismiss();
  }

  @Override
  public void onViewAccounts() {
    // The dialog is dismissed first, then the listener is told, if one was set.
    dismiss();

    if (listener != null) {
        listener.onDismissed();
    }
  }

  @Override
  public void onDone() {
      dismiss();
  }

  @Override
  public void onVerificationDone() {
      dismiss();
  }

  @Override
  public void onVerificationInitiated(final BankAccount account) {
      // Unlike onMicroDepositsInitiated, this path always reloads the accounts. The summary
      // appears only when a response arrives while the dialog is still attached.
      new BankAccountsRequest(getActivity(), new SimpleRequestListener() {
        @Override
        public void onResponse(Object response) {
            BankAccounts bankAccounts = (BankAccounts) response;
            MyMoneyModel.getInstance().setBankAccounts(bankAccounts);
            if (isAdded()) {
                showBankAccountSummary(account);
            }
        }
      }).start();
  }
}
