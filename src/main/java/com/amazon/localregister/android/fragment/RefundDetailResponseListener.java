/*
 * Fills the refund detail screen when RefundDetailRequest responds. It stores the detail on the
 * fragment, hides progress, and relabels the header for refunds. It hides the selection and
 * prior-refund sections and shows the original-transaction row. It fills the id, date and total,
 * attaches the header, footer and item adapter to the list, and makes the original-transaction row
 * request the original sale through the fragment's listener. Errors switch the fragment to its
 * error state.
 */
package com.amazon.localregister.android.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.model.transaction.TransactionInfo;
import com.amazon.localregister.android.request.RequestListener;

final class RefundDetailResponseListener extends RequestListener
{
    final RefundDetailFragment refundFragment;

    RefundDetailResponseListener(RefundDetailFragment refundFragment)
    {
        this.refundFragment = refundFragment;
    }

    @Override
    public final void onResponse(Object response)
    {
        // The cast throws ClassCastException for any response that is not a TransactionDetail.
        final TransactionDetail detail = (TransactionDetail) response;

        // The work is skipped once the fragment is detached, because getResources on a detached
        // fragment throws IllegalStateException.
        if (this.refundFragment.isAdded())
        {
            this.refundFragment.transactionDetail = detail;

            this.refundFragment.hideProgressAndError();

            ((TextView) this.refundFragment.headerView.findViewById(R.id.items_label)).setText(this.refundFragment.context
                    .getString(R.string.refund_items_capital));

            this.refundFragment.headerView.findViewById(R.id.selection_mode).setVisibility(View.GONE);
            this.refundFragment.headerView.findViewById(R.id.prior_refunds_container).setVisibility(View.GONE);

            this.refundFragment.originalTransactionView = this.refundFragment.headerView.findViewById(R.id.original_transaction);
            this.refundFragment.originalTransactionView.setVisibility(View.VISIBLE);

            // Populate headerView
            final TransactionInfo transaction = detail.getTransaction();
            // The short id doubles as the fragment's title and the header's transaction id text.
            this.refundFragment.title = transaction.getShortTransactionId();
            ((TextView) this.refundFragment.headerView.findViewById(R.id.transaction_id)).setText(this.refundFragment.title);
            ((TextView) this.refundFragment.headerView.findViewById(R.id.date)).setText(transaction.getTransactionDateAndTime());
            ((TextView) this.refundFragment.headerView.findViewById(R.id.total)).setText(Html.fromHtml(this.refundFragment.getResources().getString(R.string.total_refund_bold_value,
                    transaction.getSale().getTotalAmount().toCurrencyString())));
            // The header and footer are added before setAdapter, which older ListView versions
            // require.
            this.refundFragment.itemList.addHeaderView(this.refundFragment.headerView);
            this.refundFragment.itemList.addFooterView(this.refundFragment.footerView);

            // Populate itemList
            this.refundFragment.itemsAdapter = new com.amazon.localregister.android.adapter.TransactionDetailAdapter(this.refundFragment.context, detail);
            this.refundFragment.itemList.setAdapter(this.refundFragment.itemsAdapter);

            // Populate originalTransactionView
            this.refundFragment.originalTransactionView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    // The original sale's short id is passed with false to the fragment's
                    // listener.
                    RefundDetailResponseListener.this.refundFragment.listener.onRefundRequested(detail.getTransaction()
                            .getOriginalShortTransactionId(), false);
                }
            });
        }
    }

    @Override
    public final void onError()
    {
        // This delegates to the fragment's error state.
        this.refundFragment.showError();
    }
}
