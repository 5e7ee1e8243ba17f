/*
 * Shows the editor for the cart's current item and lets the user remove it. After onCreateView
 * inflates the layout, onActivityCreated builds a CartItemEditor on the root view and wires the
 * remove button. Removing takes the item from the shared Cart, records an analytics click and
 * leaves the screen through the activity's back handling.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.CartItemEditor;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

public final class EditItemFragment extends BaseFragment
{
    private CartItemEditor itemController;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is already set when the editor and the button are
        // looked up.
        this.itemController = new CartItemEditor(this.context, this.rootView);
        this.rootView.findViewById(R.id.remove_item).setOnClickListener(new RemoveItemClickListener(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_item, null);
        return this.rootView;
    }

    static final class RemoveItemClickListener implements View.OnClickListener
    {
        final EditItemFragment fragment;

        RemoveItemClickListener(EditItemFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view)
        {
            AnalyticsTracker.getInstance().trackViewClicked(this.fragment.getString(R.string.analytics_remove_item));
            // The item removed is whichever one the Cart marks as current; the screen then closes
            // through back navigation.
            Cart.getInstance().removeItem(Cart.getInstance().getCurrentItem());
            this.fragment.activity.onBackPressed();
        }
    }
}
