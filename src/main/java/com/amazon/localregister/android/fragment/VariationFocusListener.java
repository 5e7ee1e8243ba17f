/*
 * Marks a variation row's name container as selected while its name field has focus, so the
 * selector backgrounds set on that container in refreshVariants reflect focus on the field inside
 * it.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;

final class VariationFocusListener implements View.OnFocusChangeListener {
    private final EditCatalogItemFragment fragment;
    private final View view;

    VariationFocusListener(EditCatalogItemFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        final View container = view.findViewById(R.id.variation_name_container);
        container.setSelected(hasFocus);
    }
}
