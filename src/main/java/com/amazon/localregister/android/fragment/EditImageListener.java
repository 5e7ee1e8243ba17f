/*
 * Handles taps on the edit-image control exactly as the add-image control does: it shows a picture
 * picker dialog with a HAS_IMAGE flag and routes the choice to an ImageSourceSelectedListener for
 * the same fragment.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.dialog.PicturePickerDialog;

final class EditImageListener implements View.OnClickListener {
    private final EditCatalogItemFragment fragment;

    EditImageListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PicturePickerDialog dialog = new PicturePickerDialog();
        dialog.listener = new ImageSourceSelectedListener(fragment);
        Bundle args = new Bundle();
        args.putBoolean("HAS_IMAGE", fragment.hasImage());
        dialog.setArguments(args);
        dialog.show(fragment.fragmentManager, null);
    }
}
