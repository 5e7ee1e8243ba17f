/*
 * Drives the refund screen for one transaction. showProgress starts a RefundableBalanceRequest
 * whose RefundableBalanceListener stores the balance, builds the list and calls refreshView. Item
 * clicks, the custom amount dialog and the select-all checkbox all change refund amounts on that
 * shared balance and then call refreshView to update the total and controls. The refund button
 * leads, through an optional password dialog, to the reason dialog, whose onReasonSelected sends a
 * RefundRequest answered by RefundResponseListener. refreshView needs both balance and
 * transactionAdapter, and onReasonSelected needs balance, so neither can run before the balance
 * response.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.RefundItemAdapter;
import com.amazon.localregister.android.adapter.RefundItemListener;
import com.amazon.localregister.android.dialog.CustomRefundDialog;
import com.amazon.localregister.android.dialog.PasswordDialogHost;
import com.amazon.localregister.android.dialog.RefundListener;
import com.amazon.localregister.android.dialog.RefundReasonDialog;
import com.amazon.localregister.android.dialog.RefundReasonListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.transaction.RefundableBalance;
import com.amazon.localregister.android.model.transaction.RefundableBalance.BalanceItem;
import com.amazon.localregister.android.request.RefundRequest;
import com.amazon.localregister.android.request.RefundableBalanceRequest;
import com.amazon.localregister.android.util.Dialogs;

/**
 * The TransactionRefundFragment handles refund UI and behavior.
 */
public final class TransactionRefundFragment extends TransactionDetailsFragment
    implements RefundItemListener, PasswordDialogHost,
    RefundReasonListener, RefundListener {

  /**
   * Holds the reason string chosen in the reason dialog, which is passed as the password argument
   * of RefundRequest.
   */
  private String password;

  /** The transactions services response. */
  RefundableBalance balance;

  /**
   * Created by RefundableBalanceListener; refreshView notifies it after each change.
   */
  RefundItemAdapter transactionAdapter;

  /** Refund item selected by user. */
  private BalanceItem selectedItem;

  /** Short id of the original transaction, set from the balance response. */
  String shortTransactionId;

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    inflateLayout(inflater, R.layout.fragment_transaction_detail);
    // When the merchant requires a password, the password dialog tagged password_for_refund is
    // shown first and onPasswordAccepted continues to the reason dialog. Otherwise the reason
    // dialog opens directly.
    rootView.findViewById(R.id.refund_button).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            if (Merchant.getInstance().getSalesRegisterDefaults()
                .isRequirePasswordForRefund()) {
              Dialogs.showFragment(getSupportChildFragmentManager(), "password_for_refund");
            } else {
              showPasswordDialog();
            }
          }
        });
    return rootView;
  }

  @Override
  protected void showProgress() {
    super.showProgress();
    // Every showProgress call also fetches the refundable balance again, and the listener fills in
    // this fragment when the balance returns.
    new RefundableBalanceRequest(context, transactionId,
        new RefundableBalanceListener(this)).start();
  }

  @Override
  protected void populateContent() {
    // Setup any additional views here.
    headerView.findViewById(R.id.resend).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            AnalyticsTracker
                .getInstance()
                .trackViewClicked(
                    getString(R.string.analytics_resend));
            // shortTransactionId stays null until the balance response has arrived.
            listener.onTransactionItemSelected(shortTransactionId);
          }
        });
  }

  /**
   * Sets a balance item refund amount and quantity.
   * @param balanceItem the balance item to be updated.
   * @param refundAmount the refund amount to be set
   * @param refundQuantity the refund quantity to be set
   */
  static void applyRefund(BalanceItem balanceItem,
      Money refundAmount, double refundQuantity) {
    // Static so that RefundableBalanceListener's click handlers can use it too; amount and
    // quantity are always set together.
    balanceItem.getRefund().setAmount(refundAmount);
    balanceItem.getRefund().setQty(refundQuantity);
  }

  @Override
  public void onReasonSelected(String reason) {
    // Items with no refund amount also get quantity 0, so no item goes out with a quantity but no
    // amount.
    for (BalanceItem balanceItem : balance.getItems()) {
      if (balanceItem.getRefund().getAmount()
          .equals(new Money())) {
        applyRefund(balanceItem, new Money(), 0);
      }
    }
    this.password = reason;
    // The total is recomputed from the current selections just before sending.
    balance.setRefundTotalAmount(computeRefundTotal());
    new RefundRequest(context, balance, password, new RefundResponseListener(this)).start();

  }

  @Override
  public void onRefundItemClick(BalanceItem balanceItem) {
    CustomRefundDialog dialog = new CustomRefundDialog();
    dialog.setTargetFragment(this, 0);
    // selectedItem is set before the dialog opens; onAmountChosen reads it, and null there means
    // the tip row.
    selectedItem = balanceItem;
    Bundle args = new Bundle();
    if (balanceItem != null) {
      args.putString("ITEM_NAME", balanceItem.getName());
      // The refundable amount goes to the dialog as a double parsed from its number string, for
      // example 12.50 becomes 12.5.
      args.putDouble("REFUNDABLE_AMOUNT",
          Double.parseDouble(balanceItem.getRefundableBalance()
              .getAmount().toNumberString()));
    } else { // tip items
      args.putDouble("REFUNDABLE_AMOUNT",
          Double.parseDouble(balance.getRefundableTipAmountBalance()
              .toNumberString()));
    }
    dialog.setArguments(args);
    dialog.show(fragmentManager,
        CustomRefundDialog.class.getName());
  }

  /**
   * Shows the dialog that starts the refund.
   */
   void showPasswordDialog() {
    // Opens the RefundReasonDialog with this fragment as its listener, so the choice reaches
    // onReasonSelected.
    RefundReasonDialog dialog = new RefundReasonDialog();
    dialog.listener = this;
    dialog.show(fragmentManager,
        RefundReasonDialog.class.getName());
  }

  @Override
  public void onAmountChosen(Money amount) {
    // A custom amount replaces either the tip refund or the selected item's refund, and an item's
    // quantity is set to 0.
    if (selectedItem == null) {
      balance.setRefundTipAmount(amount);
    } else {
      applyRefund(selectedItem, amount, 0);
    }
    refreshView();
  }

  /**
   * Sets the initial state of the all refund checkbox.
   */
  void refreshView() {
    transactionAdapter.notifyDataSetChanged();
    // Make sure all the items in the receipt have been selected and refund has been allowed
    CheckBox allRefundCheckBox = (CheckBox) headerView
        .findViewById(R.id.selection_mode);
    Button refundButton = (Button) rootView.findViewById(R.id.refund_button);
    View refundButtonDivider = rootView.findViewById(R.id.refund_button_divider);

    // Controls are shown only when refunds are allowed and some item or the tip still has a
    // refundable amount above zero; every other case falls through to hide them below.
    if (!refundDisabled) {
        boolean hasOnlyZeroRefundableAmounts = true;
        for (BalanceItem item : balance.getItems()) {
          if (item.getRefundableBalance().getAmount().compareTo(new Money()) > 0) {
            hasOnlyZeroRefundableAmounts = false;
            break;
          }
        }

        if (hasOnlyZeroRefundableAmounts
            && balance.getRefundableTipAmountBalance().equals(new Money())) {
          hasOnlyZeroRefundableAmounts = true;
        } else {
          hasOnlyZeroRefundableAmounts = false;
        }


        if (!hasOnlyZeroRefundableAmounts) {
          refundButton.setVisibility(View.VISIBLE);
          refundButtonDivider.setVisibility(View.VISIBLE);
          allRefundCheckBox.setVisibility(View.VISIBLE);

          // The checkbox counts as checked only if each item's refund equals its refundable amount
          // and the tip refund equals the refundable tip balance. Example: two items refundable at
          // 5.00 and 3.00, both fully selected, with no tip, gives checked.
          boolean everyItemSelected = true;
          for (BalanceItem item : balance.getItems()) {
            if (!item.getRefund().getAmount()
                .equals(item.getRefundableBalance().getAmount())) {
              everyItemSelected = false;
              break;
            }
          }

          if (balance.getRefundTipAmount().equals(balance.getRefundableTipAmountBalance())) {
            everyItemSelected = everyItemSelected ? true : false;
          } else {
            everyItemSelected = false;
          }

          if (everyItemSelected) {
            allRefundCheckBox.setChecked(true);
            // When the box is checked, a click clears every item that has a refundable amount and
            // also clears the tip, unselecting all.
            allRefundCheckBox.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(final View v) {
                    for (BalanceItem item : balance.getItems()) {
                      if (!item.getRefundableBalance().getAmount().equals(new Money())) {
                        applyRefund(item, new Money(), 0);
                      }
                    }
                    if (!balance.getRefundTipAmount().equals(new Money())) {
                      balance.setRefundTipAmount(new Money());
                    }
                    refreshView();
                    AnalyticsTracker
                        .getInstance()
                        .trackViewChecked(
                            getString(R.string.analytics_select_all),
                            true);
                  }
                });
          } else {
            allRefundCheckBox.setChecked(false);
            // When the box is unchecked, a click selects the full refundable amount and quantity
            // of every item that has one, plus the full refundable tip.
            allRefundCheckBox.setOnClickListener(
                new View.OnClickListener() {
                  public void onClick(final View v) {
                    for (BalanceItem item : balance.getItems()) {
                      if (!item.getRefundableBalance().getAmount().equals(new Money())) {
                        applyRefund(item,
                            item.getRefundableBalance().getAmount(), item
                                .getRefundableBalance().getQty());
                      }
                    }

                    Money refundableTipAmount = balance.getRefundableTipAmountBalance();
                    if (!refundableTipAmount.equals(new Money())) {
                      balance.setRefundTipAmount(refundableTipAmount);
                    }
                    refreshView();
                    AnalyticsTracker
                        .getInstance()
                        .trackViewChecked(
                            getString(R.string.analytics_select_all),
                            false);
                  }
                });
          }

          // The button shows the total and is enabled only when something is selected; a zero
          // total disables it and shows a prompt instead.
          Money refundTotal = computeRefundTotal();
          if (!refundTotal.equals(new Money(0.0))) {
            refundButton
                .setText(Html.fromHtml(getResources().getString(R.string
                    .issue_refund, refundTotal.toCurrencyString())));
            refundButton.setEnabled(true);
          } else {
            refundButton.setText(getResources().getString(R.string
                .select_items_to_refund));
            refundButton.setEnabled(false);
          }

          // Returning here keeps the refund controls visible.
          return;
        }
    }

    refundButton.setVisibility(View.GONE);
    refundButtonDivider.setVisibility(View.GONE);
    allRefundCheckBox.setVisibility(View.GONE);
  }

  /**
   * Returns the total selected for refund.
   *
   * @return the amount total
   */
  private Money computeRefundTotal() {
    // The total is each item's refund amount plus the tip refund. Example: item refunds of 3.00
    // and 2.50 with a 1.00 tip give 6.50.
    Money amount = new Money();
    for (BalanceItem item : balance.getItems()) {
      amount = amount.add(item.getRefund().getAmount());
    }
    amount = amount.add(balance.getRefundTipAmount());
    return amount;
  }

  @Override
  public void onPasswordAccepted(final DialogFragment dialog) {
    dialog.dismiss();
    // Only the dialog tagged password_for_refund continues to the reason dialog; other accepted
    // password dialogs are just dismissed.
    if ("password_for_refund"
        .equals(dialog.getTag())) {
      showPasswordDialog();
    }
  }

  @Override
  public void onPasswordRequested(final DialogFragment dialog) {
    // A password request only dismisses the dialog; no refund step follows.
    dialog.dismiss();
  }
}
