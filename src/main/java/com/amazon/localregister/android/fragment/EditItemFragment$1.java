package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

/**
 * Removes the cart's current item and leaves the screen.
 */
final class EditItemFragment$1 implements View.OnClickListener
{
    final EditItemFragment fragment;

    EditItemFragment$1(EditItemFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        AnalyticsTracker.getInstance().trackViewClicked(this.fragment.getString(R.string.analytics_remove_item));
        Cart.getInstance().removeItem(Cart.getInstance().getCurrentItem());
        // This runs after removal so the previous screen sees the updated cart.
        this.fragment.activity.onBackPressed();
    }
}
