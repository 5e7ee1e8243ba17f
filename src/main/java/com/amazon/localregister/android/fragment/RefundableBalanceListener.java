/*
 * Fills a TransactionRefundFragment once its refundable balance arrives. onResponse writes the
 * balance and short id into the fragment and disables refunds for locked chargebacks. It then
 * builds the header and prior refund rows, attaches the header, footer and a RefundItemAdapter to
 * the item list, and installs the click handler that toggles item and tip refunds. Each click path
 * changes refund amounts on the shared balance and then calls fragment.refreshView, which
 * recomputes the total and the controls. onError only asks the fragment to show its error state.
 */
package com.amazon.localregister.android.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.RefundItemAdapter;
import com.amazon.localregister.android.dialog.RefundQuantityDialog;
import com.amazon.localregister.android.dialog.RefundQuantityListener;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.transaction.RefundableBalance;
import com.amazon.localregister.android.model.transaction.RefundableBalance.BalanceItem;
import com.amazon.localregister.android.model.transaction.RefundableBalance.PriorRefundTransaction;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

/**
 * Handles the server response to pulling the refundable balance of a transaction.
 */

final class RefundableBalanceListener extends RequestListener {

  /** The refund fragment for this response. */
  final TransactionRefundFragment fragment;

  RefundableBalanceListener(final TransactionRefundFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(Object result) {
    final RefundableBalance response = (RefundableBalance) result;
    // Results that arrive when isAdded() is false are dropped, so progress stays shown and nothing
    // below runs.
    if (fragment.isAdded()) {
      fragment.hideProgressAndError();
      // if chargeback is available, then we will disable refund and display the appropriate message
      if (response.getChargeback() != null && response.getChargeback().getState() != null) {
        String message = null;
        String title = null;

        // Only NewLock and PermanentLock disable refunds and build a message; any other state
        // leaves refundDisabled untouched and shows no dialog.
        switch (response.getChargeback().getState()) {
          case NewLock:
            message = fragment.context.getString(R.string.chargeback_investigation,
                response.getChargeback().getInitiationDate());
            title = fragment.context.getString(R.string.chargeback_investigation_title);

            fragment.refundDisabled = true;
            break;
          case PermanentLock:
            message = fragment.context.getString(R.string.chargeback_resolved_in_favor_of_customer,
                response.getChargeback().getResolutionDate());
            title = fragment.context.getString(R.string.chargeback_resolved_in_favor_of_customer_title);

            fragment.refundDisabled = true;
            break;
          default:
            break;
        }

        // The dialog comes from createRetryDialog, but its only button just dismisses it;
        // refundDisabled has already been set by then.
        if (message != null) {
          Dialogs.createRetryDialog(
              fragment.context,
              title,
              message,
              new DialogInterface.OnClickListener() {
                /**
                 * Dismiss the dialog.
                 */
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                }
              });
        }
      }

      // The balance is stored on the fragment before the header and adapter use it, because
      // refreshView and the click handlers read fragment.balance rather than the local copy.
      fragment.balance = response;
      fragment.shortTransactionId = fragment.balance.getOriginalShortTransactionId();

      // Add dynamic data to header view.
      RefundableBalance balance = fragment.balance;
      ((TextView) fragment.headerView.findViewById(R.id.transaction_id))
          .setText(fragment.shortTransactionId);
      ((TextView) fragment.headerView.findViewById(R.id.date))
          .setText(balance.getTransactionDateAndTime());
      ((TextView) fragment.headerView.findViewById(R.id.total))
          .setText(Html.fromHtml(fragment.getResources()
              .getString(R.string.total_bold_value,
                  balance.getOriginalTotalAmount().toCurrencyString())));

      if (!balance.getPriorRefundTransactions().isEmpty()) {
        LinearLayout priorRefundsContainer = (LinearLayout)
            fragment.headerView.findViewById(R.id.prior_refunds_container);
        LayoutInflater inflater = (LayoutInflater) fragment.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean containRefund = false;

        // Existing rows are cleared first, so a repeated response does not stack a second copy of
        // each prior refund.
        priorRefundsContainer.removeAllViews();
        for (final PriorRefundTransaction refundTransaction
            : balance.getPriorRefundTransactions()) {
          containRefund = true;
          View refundItem = inflater.inflate(
              R.layout.transaction_details_refund_item, null, false);
          ((TextView) refundItem.findViewById(R.id.refund))
              .setText(Html.fromHtml(fragment.getResources().getString(R.string
                  .refund_colon, refundTransaction.getRefundTotalAmount())));
          ((TextView) refundItem
                  .findViewById(R.id.refund_date))
              .setText(refundTransaction.getTransactionDateAndTime());
          // Tapping a prior refund row hands that refund's short transaction id to the fragment's
          // listener, with the flag true.
          refundItem
              .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    fragment.listener
                        .onRefundRequested(
                            refundTransaction.getShortTransactionId(),
                            true);
                }
              });
          priorRefundsContainer.addView(refundItem);
        }

        if (containRefund) {
          priorRefundsContainer.setVisibility(View.VISIBLE);
        } else {
          priorRefundsContainer.setVisibility(View.INVISIBLE);
        }
      }

      // Header and footer are added before setAdapter, so the list wraps the adapter with them.
      // That is why position 0 is the header and item rows start at position 1 in the click
      // handler below.
      fragment.itemList.addHeaderView(fragment.headerView);
      fragment.itemList.addFooterView(fragment.footerView);

      // The adapter is told whether refunds are disabled, and the click handler below is installed
      // only when they are not.
      fragment.transactionAdapter = new RefundItemAdapter(fragment.context, balance,
          fragment, fragment.refundDisabled);
      fragment.itemList.setAdapter(fragment.transactionAdapter);
      if (!fragment.refundDisabled) {
        fragment.itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
              // The header at position 0 is not an item.
              if (position == 0) {
                return;
              }
              // Positions past the last item are treated as the tip row. With 3 items, positions 1
              // to 3 are items and 4 onward toggle the tip.
              if (position > fragment.balance.getItems().size()) {
                // clicking one of the item in the receipt tips section
                if (!fragment.balance.getRefundTipAmount().equals(new Money())) {
                  // A non-zero tip refund is cleared and a zero one is set to the full refundable
                  // tip balance, so each click flips between the two.
                  fragment.balance.setRefundTipAmount(new Money());
                } else {
                  fragment.balance.setRefundTipAmount(
                      fragment.balance.getRefundableTipAmountBalance());
                }
                fragment.refreshView();
              } else {
                // getItemAtPosition goes through the header wrapper, so position 1 returns the
                // first BalanceItem.
                final BalanceItem balanceItem = (BalanceItem)
                    fragment.itemList.getItemAtPosition(position);
                // A second click on a selected item clears it, setting the amount to zero and the
                // quantity to 0.
                if (!balanceItem.getRefund().getAmount()
                    .equals(new Money())) {
                  // if the item has a refund amount greater than 0.00
                  TransactionRefundFragment.applyRefund(balanceItem, new Money(), 0);
                  fragment.refreshView();
                } else if (balanceItem.getRefundableBalance().getAmount()
                    .compareTo(new Money()) > 0) {
                  // If the item has a refundable amount that is greater than 0.00
                  boolean areEmpty =
                      balanceItem.getRefundableBalance().getQty() > 1
                          && TransactionDetailFactory
                          .hasAtMostThreeDecimals(
                              balanceItem.getRefundableBalance().getQty());
                  // The quantity dialog is shown only when more than one unit is refundable and
                  // hasAtMostThreeDecimals accepts that quantity; otherwise the whole refundable
                  // balance is applied at once.
                  if (areEmpty) {
                    RefundQuantityDialog dialog = new RefundQuantityDialog();
                    dialog.listener =
                        new RefundQuantityListener() {
                          public void onQuantitySelected(
                              final int refundQuantity) {
                            // The amount is the sale's discounted taxed total scaled by
                            // refundQuantity over the sale quantity.
                            double refundRatio = refundQuantity / balanceItem.getSale()
                                .getQty();
                            Money refundAmount = balanceItem.getSale()
                                .getDiscountedTaxedTotal()
                                .multiply(refundRatio);
                            Money refundableAmount = balanceItem
                                .getRefundableBalance().getAmount();
                            // compareTo returning 1 means the computed amount exceeds what is
                            // still refundable, and then the remaining refundable amount is
                            // applied with the chosen quantity. Example: computed 10.00 against
                            // refundable 8.00 applies 8.00.
                            if (refundAmount.compareTo(refundableAmount) == 1) {
                              TransactionRefundFragment.applyRefund(balanceItem, refundableAmount, refundQuantity);
                            } else {
                              TransactionRefundFragment.applyRefund(balanceItem, refundAmount, refundQuantity);
                            }
                            fragment.refreshView();
                          }
                        };

                    Bundle bundle = new Bundle();
                    // The dialog receives the refundable quantity rounded to a whole number, for
                    // example 3.0 becomes 3.
                    bundle.putInt(
                        "REFUNDABLE_QTY",
                        (int) Math.round(balanceItem.getRefundableBalance().getQty()));
                    dialog.setArguments(bundle);
                    dialog.show(
                        fragment.fragmentManager,
                        RefundQuantityDialog.class.getName());
                  } else {
                    // Single units, and quantities that fail the decimal check, refund the full
                    // remaining amount and quantity.
                    TransactionRefundFragment.applyRefund(
                        balanceItem,
                        balanceItem.getRefundableBalance().getAmount(),
                        balanceItem.getRefundableBalance().getQty());
                    fragment.refreshView();
                  }
                }
              }
            }

          });
      }
      // refreshView runs on every accepted response once the adapter exists, so the button and the
      // select-all checkbox match the new balance.
      fragment.refreshView();
    }
  }

  @Override
  public final void onError() {
    // Errors are passed on whether or not the fragment is added.
    fragment.showError();
  }

}
