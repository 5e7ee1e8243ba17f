/*
 * Reacts to the tax override switch: it enables and shows, or disables and hides, the custom rate
 * field, then re-stores the override from the field's current sanitized text.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

final class TaxOverrideCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final EditCatalogItemFragment fragment;
    private final EditText taxRateField;

    TaxOverrideCheckListener(EditCatalogItemFragment fragment, EditText taxRateField) {
        this.fragment = fragment;
        this.taxRateField = taxRateField;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        taxRateField.setEnabled(isChecked);
        fragment.rootView.findViewById(R.id.custom_tax_container).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        final String override = TransactionDetailFactory.sanitizeDecimal(taxRateField.getText().toString());
        // setTaxRateOverride reads the switch itself, so switching off clears the override to
        // null, and switching on with an empty value stores "0.00".
        fragment.setTaxRateOverride(override);
    }
}
