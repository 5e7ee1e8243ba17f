/*
 * Writes each edit of a variation name field into the Variant bound to that row; applyFormToItem
 * later gives an empty description a numbered hint.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.cart.Variant;

final class VariationNameWatcher extends TextChangeWatcher {
    private final EditCatalogItemFragment fragment;
    private final Variant variant;

    VariationNameWatcher(EditCatalogItemFragment fragment, Variant variant) {
        this.fragment = fragment;
        this.variant = variant;
    }

    @Override
    public void onTextChange(CharSequence newText) {
        variant.setDesc(newText.toString());
    }
}
