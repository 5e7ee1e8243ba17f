/*
 * Passes each edit of the tax rate field, after sanitizeDecimal, to setTaxRateOverride, which
 * stores it only while the override switch is on.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

final class TaxRateWatcher extends TextChangeWatcher {
    private final EditCatalogItemFragment fragment;

    TaxRateWatcher(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChange(CharSequence newText) {
        fragment.setTaxRateOverride(TransactionDetailFactory.sanitizeDecimal(newText.toString()));
    }
}
