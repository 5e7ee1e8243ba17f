/*
 * Offers picture source choices in a list and reports the chosen one to listener. The boolean
 * HAS_IMAGE argument, false when absent, selects both the title (edit or add) and which option
 * array is shown.
 */
package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.R;

/**
 * Shows an option menu for selecting the source from which to acquire an image.
 *
 */
public final class PicturePickerDialog extends android.support.v4.app.DialogFragment {

    /**
     * Receives the selected picture source.
     */
    public PicturePickerListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean hasImage = arguments.getBoolean("HAS_IMAGE", false);

        final String[] items = arguments.getBoolean("HAS_IMAGE", false) ? getResources()
                .getStringArray(R.array.picture_picker_options)
                : getResources().getStringArray(R.array.picture_picker_options_no_image);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(hasImage ? R.string.edit_image : R.string.add_image)
                .setNegativeButton(R.string.cancel, null).setAdapter(
                new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row position becomes the PictureSource ordinal: row 0 is
                        // FROM_CAMERA, row 1 FROM_GALLERY and row 2 REMOVE, so each option array
                        // must list its entries in that order.
                        listener.onPictureSourceSelected(PictureSource.values()[which]);

                    }
                });
        return builder.create();
    }

}
