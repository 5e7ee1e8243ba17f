/*
 * Lists the merchant's refund reasons and reports the chosen one to listener. The reasons come
 * from the Merchant singleton's sales register defaults when the dialog is built. The same list
 * backs both the adapter and the click lookup, so row positions and list indices agree.
 */
package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.List;

/**
 * Shows an option menu for selecting a reason for refund.
 *
 */
public final class RefundReasonDialog extends android.support.v4.app.DialogFragment {

    /**
     * Must be set before the user taps a reason, since the click handler calls it directly.
     */
    public RefundReasonListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> refundReasons = Merchant.getInstance().getSalesRegisterDefaults()
                .getRefundReasons();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.reason_for_refund)
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                        refundReasons), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
                        final String reason = refundReasons.get(which);
                        // The event is recorded only when AnalyticsTracker has an analytics
                        // manager; the listener is called either way, with the same reason string
                        // that the event stores under refund_reason.
                        if (analyticsTracker.analyticsManager != null) {
                            analyticsTracker.recordEvent(analyticsTracker.analyticsManager
                                    .getEventClient().createEvent("refund_reason_clicked")
                                    .withAttribute("refund_reason", reason));
                        }
                        listener.onReasonSelected(refundReasons.get(which));
                    }
                });
        return builder.create();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each run of onStart() reports this dialog as a fragment view, after super.onStart() has
        // run.
        AnalyticsTracker.getInstance().trackFragmentView(this);
    }
}
