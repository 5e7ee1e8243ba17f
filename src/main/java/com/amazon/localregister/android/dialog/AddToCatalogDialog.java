/*
 * Shows a list of catalog add options over a CategoriesFragment and sends the chosen row to that
 * fragment. onAttach stores the parent fragment as host, and onCreateDialog builds the list, so
 * onAttach must run first for the click handler to find the host. A click turns its row into an
 * ItemKind and records an analytics click. It then either hands the fragment a null item or starts
 * EditCatalogItemActivity for the fragment's selected category.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.EditCatalogItemActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.CategoriesFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;

public final class AddToCatalogDialog extends android.support.v4.app.DialogFragment {

    /**
     * The fragment that opened this dialog.
     */
    CategoriesFragment host;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast throws ClassCastException unless parentFragment is a CategoriesFragment or
        // null.
        host = (CategoriesFragment) parentFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Row order in this string array must follow the ItemKind constant order, because the
        // click position is used directly as the ItemKind ordinal.
        final String[] items = getResources().getStringArray(R.array.add_to_catalog_options);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.add_item_or_category)
                .setNegativeButton(R.string.cancel, null)
                .setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                        items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        final CategoriesFragment fragment = host;
                        final ItemKind itemKind = ItemKind.values()[position];
                        switch (itemKind) {
                            case Category:
                                AnalyticsTracker.getInstance().trackViewClicked(
                                    fragment.getString(R.string.analytics_add_category));
                                fragment.onItemClicked((String) null);
                                break;
                            case Item:
                                AnalyticsTracker.getInstance().trackViewClicked(
                                        fragment.getString(R.string.analytics_add_item));
                                // A new item is opened with null in place of an existing item,
                                // together with the fragment's current selectedCategory.
                                EditCatalogItemActivity.launch(fragment.context,
                                        null, fragment.selectedCategory);
                                break;
                            default:
                                break;

                        }
                    }
                });
        return builder.create();
    }

}
