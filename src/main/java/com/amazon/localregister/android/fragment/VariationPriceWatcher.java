/*
 * Parses each edit of a variation row's price field into that row's Variant. When setPrice rejects
 * the value, the field is reset to the variant's current price as currency text and an
 * invalid-price dialog is shown, as PriceWatcher does for the single-price layout.
 */
package com.amazon.localregister.android.fragment;

import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.util.Dialogs;

final class VariationPriceWatcher extends TextChangeWatcher {
    private final EditCatalogItemFragment fragment;
    private final Variant variant;
    private final EditText priceField;

    /**
     * The field is passed in because each row has its own price field, unlike the fragment-wide
     * priceView.
     */
    VariationPriceWatcher(EditCatalogItemFragment fragment, Variant variant, EditText priceView) {
        this.fragment = fragment;
        this.variant = variant;
        this.priceField = priceView;
    }

    @Override
    public void onTextChange(CharSequence newText) {
        final String text = newText.toString();

        if (!variant.setPrice(Money.parse(text))) {
            priceField.setText(variant.getPrice().toCurrencyString());
            Dialogs.createResourceDialog(fragment.context, R.string.error, R.string.invalid_price, null);
        }
    }
}
