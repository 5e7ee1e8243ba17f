/*
 * Writes the single price field into the first variant, creating a zero-priced one if the item has
 * none. If Variant.setPrice rejects the parsed value, the field is reset to that variant's current
 * price as currency text and an invalid-price dialog is shown.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.util.Dialogs;

final class PriceWatcher extends TextChangeWatcher {
    private final EditCatalogItemFragment fragment;

    PriceWatcher(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChange(CharSequence newText) {
        final String text = newText.toString();

        final Variant variant;
        if (fragment.item.getVariants().size() == 0) {
            variant = new Variant(new Money(), 0.0f);
            fragment.item.addVariant(variant);
        } else {
            variant = fragment.item.getVariants().get(0);
        }

        if (!variant.setPrice(Money.parse(text))) {
            // After the branch above, index 0 is the same variant that rejected the price, so this
            // shows its last accepted value.
            fragment.priceView.setText(fragment.item.getVariants().get(0).getPrice().toCurrencyString());
            Dialogs.createResourceDialog(fragment.context, R.string.error, R.string.invalid_price, null);
        }
    }
}
