/*
 * Reacts to a finished refund request for a TransactionRefundFragment. A non-null response opens
 * the receipt options for the refund's consumer transaction. When the refunded sale was a cash
 * payment, it also opens the cash drawer.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.ReceiptOptionsActivity;
import com.amazon.localregister.android.model.transaction.BaseTransactionInfo;
import com.amazon.localregister.android.request.RefundRequest;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.printer.PrinterManager;

/**
 * The RefundResponseListener handles the server response to a RefundRequest.
 */
final class RefundResponseListener extends SimpleRequestListener {

  final TransactionRefundFragment fragment;

  RefundResponseListener(final TransactionRefundFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(Object result) {
    // A null response leaves the screen as it is, with no receipt options and no drawer.
    final RefundRequest.Response response = (RefundRequest.Response) result;
    if (response != null) {
      ReceiptOptionsActivity.launchPriorTransactionById(fragment.context, response.getConsumerTransactionId());

      if (fragment.balance.getTransactionType().equals(BaseTransactionInfo.TransactionType.CASH_PAYMENT)) {
        PrinterManager.getInstance(fragment.context).openCashDrawer();
      }
    }
  }
}
