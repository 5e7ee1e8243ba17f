/*
 * Copies each edit of the name field into the item and invalidates the options menu, so the save
 * action's enabled state follows whether the name is empty.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.listener.TextChangeWatcher;

final class ItemNameWatcher extends TextChangeWatcher {
    private final EditCatalogItemFragment fragment;

    ItemNameWatcher(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChange(CharSequence newText) {
        fragment.item.setName(newText.toString());
        fragment.activity.invalidateOptionsMenu();
    }
}
