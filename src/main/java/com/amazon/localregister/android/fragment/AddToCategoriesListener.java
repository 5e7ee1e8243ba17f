/*
 * Handles taps on the add-to-categories control by asking the hosting activity to refresh, so that
 * activity must implement Refreshable or the cast fails.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

final class AddToCategoriesListener implements View.OnClickListener {
    private final EditCatalogItemFragment fragment;

    AddToCategoriesListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((Refreshable)fragment.activity).refresh();
    }
}
