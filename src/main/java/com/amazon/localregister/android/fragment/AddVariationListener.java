/*
 * Appends a blank variant to the edited item on tap and redraws the variant rows, which switches
 * the form to per-variant pricing once there are two or more.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.model.cart.Variant;

final class AddVariationListener implements View.OnClickListener {
    private final EditCatalogItemFragment fragment;

    AddVariationListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Variant newVariant = new Variant();
        fragment.item.addVariant(newVariant);
        fragment.refreshVariants();
    }
}
