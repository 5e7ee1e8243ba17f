/*
 * Removes one row's Variant from the item and redraws the rows; when the cart contains that
 * variation it first asks for confirmation, and the removal then runs from
 * RemoveVariationConfirmListener.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.util.Dialogs;

final class RemoveVariationClickListener implements View.OnClickListener {
    /**
     * Package-visible, with variant below, so RemoveVariationConfirmListener can reach both
     * through this listener.
     */
    final EditCatalogItemFragment fragment;
    final Variant variant;

    RemoveVariationClickListener(EditCatalogItemFragment fragment, Variant variant) {
        this.fragment = fragment;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        //confirm deletion if appropriate
        if (Cart.getInstance().hasVariation(fragment.item, variant)) {
            Dialogs.createResourceTwoButtonDialog(fragment.context, R.string.warning, R.string.deleteing_this_variation, android.R.string.ok, R.string.cancel, new RemoveVariationConfirmListener(this), null);
        } else {
            fragment.item.removeVariant(variant);
            fragment.refreshVariants();
        }
    }
}
