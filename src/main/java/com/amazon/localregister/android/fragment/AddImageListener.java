/*
 * Handles taps on the add-image control by showing a picture picker dialog whose choice is routed
 * to an ImageSourceSelectedListener bound to the same fragment.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.dialog.PicturePickerDialog;

final class AddImageListener implements View.OnClickListener {
    private final EditCatalogItemFragment fragment;

    AddImageListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PicturePickerDialog dialog = new PicturePickerDialog();
        dialog.listener = new ImageSourceSelectedListener(fragment);
        Bundle args = new Bundle();
        // The flag is true when the item has either a stored image URL or a locally chosen path,
        // as hasImage() checks both.
        args.putBoolean("HAS_IMAGE", fragment.hasImage());
        dialog.setArguments(args);
        dialog.show(fragment.fragmentManager, null);
    }
}
