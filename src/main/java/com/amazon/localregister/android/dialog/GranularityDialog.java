/*
 * Shows a list of granularity options taken from the "GRANULARITY_OPTIONS" argument and reports
 * the tapped position. onAttach resolves the listener, and the list's click handler passes the
 * index to it.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.R;

public final class GranularityDialog extends DialogFragment {
    GranularityListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Prefers parentFragment over activity. If neither implements GranularityListener, listener
        // stays unset and the click handler below needs it set.
        if (parentFragment != null && (parentFragment instanceof GranularityListener)) {
            listener = (GranularityListener)parentFragment;
        } else if (this.activity instanceof GranularityListener) {
            listener = (GranularityListener)this.activity;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list shows these strings in array order, so the reported position equals the array
        // index.
        final String[] items = arguments.getStringArray("GRANULARITY_OPTIONS");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.select_range)
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // which is the tapped row, for example 2 for the third option. The
                                // AlertDialog closes itself after a list click.
                                listener.onGranularityChosen(which);
                            }
                        });

        return dialogBuilder.create();
    }
}
