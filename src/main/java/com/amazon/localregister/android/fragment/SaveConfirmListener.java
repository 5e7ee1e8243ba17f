/*
 * Proceeds with saveItem once the user confirms editing an item that is already in the cart.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;

final class SaveConfirmListener implements DialogInterface.OnClickListener {
    private final EditCatalogItemFragment fragment;

    SaveConfirmListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.saveItem();
    }
}
