/*
 * Shows the details of one refund. showProgress starts a RefundDetailRequest whose
 * RefundDetailResponseListener fills the header, the item list and the package-visible fields
 * here. populateContent wires the resend button to open receipt options for transactionDetail.
 * transactionDetail stays null until a response has been handled.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ReceiptOptionsActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.request.RefundDetailRequest;

public final class RefundDetailFragment extends TransactionDetailsFragment
{
    com.amazon.localregister.android.adapter.TransactionDetailAdapter itemsAdapter;
    View originalTransactionView;
    TransactionDetail transactionDetail;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflateLayout(inflater, R.layout.fragment_refund_detail);

        return this.rootView;
    }

    @Override
    protected final void showProgress()
    {
        super.showProgress();
        // Every showProgress call starts a fresh request for transactionId, with the response
        // routed to RefundDetailResponseListener.
        new RefundDetailRequest(this.context, this.transactionId, new RefundDetailResponseListener(this)).start();
    }

    @Override
    protected final void populateContent()
    {
        this.headerView.findViewById(R.id.resend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackViewClicked(RefundDetailFragment.this.getString(R.string.analytics_resend));

                // This passes whatever detail the response listener last stored on the fragment.
                ReceiptOptionsActivity.launchPriorTransaction(RefundDetailFragment.this.context, RefundDetailFragment.this.transactionDetail);
            }
        });
    }
}
