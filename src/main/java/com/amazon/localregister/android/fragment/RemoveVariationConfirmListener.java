/*
 * Performs the deferred variant removal after the user confirms, using the fragment and variant
 * held by the originating RemoveVariationClickListener, then redraws the rows.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;

final class RemoveVariationConfirmListener implements DialogInterface.OnClickListener{
    private final RemoveVariationClickListener outer;

    RemoveVariationConfirmListener(RemoveVariationClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.fragment.item.removeVariant(outer.variant);
        outer.fragment.refreshVariants();
    }
}
