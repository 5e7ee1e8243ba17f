/*
 * Retry button handler that reruns the bottom-line request by calling onPriceRangeChanged on the
 * fragment with its current price range, reaching the fragment through the listener that attached
 * this handler.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

final class BottomLineRetryListener implements View.OnClickListener {
    final BottomLineListener owner;

    BottomLineRetryListener(final BottomLineListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.owner.onPriceRangeChanged(owner.owner.priceRange);
    }
}
