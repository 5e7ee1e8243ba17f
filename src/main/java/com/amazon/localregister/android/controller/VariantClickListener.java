package com.amazon.localregister.android.controller;

import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.util.Dialogs;

import java.util.List;

/**
 * Opens a variant dialog over the item's catalog variants. The chosen index reaches
 * VariantSelectListener, which uses this listener as its owner to reach the editor and the
 * variation label it updates.
 */
final class VariantClickListener implements View.OnClickListener {

    final CartItemEditor controller;
    final List variants;
    final TextView variationView;

    VariantClickListener(final CartItemEditor controller, final List variants, final TextView variationView) {
        this.controller = controller;
        this.variants = variants;
        this.variationView = variationView;
    }

    @Override
    public final void onClick(final View v) {
        Dialogs.createVariantDialog(controller.context, variants, new VariantSelectListener(this));
    }
}
