/*
 * Shows the details of one transaction on a phone, which reaches it through launch with the
 * transaction id and two flags as intent extras. onCreate reads those extras and puts a details
 * fragment in the container. When that fragment reports a refund request, onRefundRequested
 * replaces it with a refund fragment and sets the action bar title to match.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.amazon.localregister.android.fragment.RefundDetailFragment;
import com.amazon.localregister.android.fragment.TransactionDetailsFragment;
import com.amazon.localregister.android.fragment.TransactionDetailsListener;
import com.amazon.localregister.android.fragment.TransactionRefundFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;

public final class TransactionDetailActivity extends BaseActivity implements TransactionDetailsListener {
    /**
     * Packs the id and both flags into extras under the same keys that onCreate reads back.
     */
    public static void launch(Context context, String transactionId, boolean isRefund, boolean disableRefund) {
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        intent.putExtra("transaction_id", transactionId);
        intent.putExtra("refund", isRefund);
        intent.putExtra("disable_refund", disableRefund);
        context.startActivity(intent);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);

        // Missing boolean extras default to false, so a bare intent shows plain details with
        // refunds allowed.
        String transactionID = getIntent().getStringExtra("transaction_id");
        boolean isRefund = getIntent().getBooleanExtra("refund", false);
        boolean disableRefund = getIntent().getBooleanExtra("disable_refund", false);
        setRefundTitle(isRefund);

        // After a re-creation the fragment manager restores the existing fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment details = TransactionDetailsFragment.createDetailFragment(transactionID, isRefund, disableRefund);
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(R.id.fragment_container, details).commit();
        }
    }

    public final void onRefundRequested(final String transactionID, final boolean isRefund) {

        // A true isRefund opens RefundDetailFragment and false opens TransactionRefundFragment;
        // both get only the transaction id as their argument.
        Fragment details;
        if (isRefund) {
            details = new RefundDetailFragment();
        } else {
            details = new TransactionRefundFragment();
        }

        Bundle arguments = new Bundle();
        arguments.putString("transaction_id", transactionID);
        details.setArguments(arguments);

        setRefundTitle(isRefund);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace rather than add, so the details fragment leaves the container and only the
        // refund screen is shown.
        transaction.replace(R.id.fragment_container, details).commit();
        AnalyticsTracker.getInstance().trackTransactionDrillDown();
    }

    private void setRefundTitle(boolean isRefund) {
        if (isRefund) {
            getActionBar().setTitle(R.string.refund_details);
        } else {
            getActionBar().setTitle(R.string.details);
        }
    }

    public final void onTransactionItemSelected(String receiptID) {
        ReceiptOptionsActivity.launchPriorTransactionById(context, receiptID);
    }
}
