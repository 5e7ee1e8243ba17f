/*
 * Writes every quantity edit into the cart item and redraws the total; text that is empty or a
 * lone dot counts as 0.
 */
package com.amazon.localregister.android.controller;

import com.amazon.localregister.android.listener.TextChangeWatcher;

final class QuantityTextWatcher extends TextChangeWatcher {

    final CartItemEditor controller;

    QuantityTextWatcher(final CartItemEditor controller) {
        this.controller = controller;
    }

    @Override
    public final void onTextChange(final CharSequence s) {
        controller.cartItem.setQuantity(controller.getQuantityValue());
        controller.refreshTotal();
    }
}
