/*
 * Offers each BusyWindowSize as a list row and reports the chosen size with its label. onAttach
 * resolves the listener from the parent fragment or the activity. onCreateDialog builds the labels
 * in enum order, so a tapped index maps back to its constant.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.BusyWindowSize;
import com.amazon.localregister.android.R;

import java.util.ArrayList;
import java.util.List;

public final class RangeDialog extends DialogFragment {
    RangeListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Same lookup order as GranularityDialog: parentFragment first, then activity.
        if (parentFragment != null && (parentFragment instanceof RangeListener)) {
            listener = (RangeListener) parentFragment;
        } else if (this.activity instanceof RangeListener) {
            listener = (RangeListener)this.activity;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String> list = new ArrayList<>();
        // One label per constant, in values() order, so list.get(i) and values()[i] always refer
        // to the same size.
        for (BusyWindowSize size : BusyWindowSize.values()) {
            list.add(getString(size.labelRes));
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(R.string.select_range)
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, list),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Passes both the constant and its displayed label; for example, the
                        // second row gives values()[1] and its string.
                        listener.onRangeChosen(BusyWindowSize.values()[which], list.get(which));
                    }
                });

        return dialogBuilder.create();
    }
}
