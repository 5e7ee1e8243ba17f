/*
 * Shows the shared Cart as a list, with a discount row, a tax row with an on/off switch, and a
 * placeholder message for an empty cart. All of these are redrawn in onCartChanged. The fragment
 * listens to the cart only between onResume and onPause. Requests to edit items, the discount or
 * the tax are forwarded to the hosting activity. A swiped item becomes the cart's current item
 * before the item editor is requested, and a removed item is deleted from the cart. When the item
 * count grows, the list scrolls to its last row after a short delay.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CartAdapter;
import com.amazon.localregister.android.adapter.SwipeActionListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.cart.SimpleCart.CartListener;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

public final class CartFragment extends BaseFragment implements SwipeActionListener, CartListener {
    /**
     * Assigned in onActivityCreated by casting the activity, so the host activity must implement
     * FragmentLifecycleListener.
     */
    FragmentLifecycleListener parentListener;
    CartAdapter cartAdapter;
    ListView cartList;
    Cart cart;

    private TextView dollarDiscountView;
    /**
     * The item count seen at the previous redraw. It starts at 0, so the first redraw of a
     * non-empty cart scrolls to the bottom.
     */
    private int lastItemCount;
    private TextView percentDiscountView;
    private View saleClearedWarning;
    private Switch taxSwitch;

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_cart, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Views and the cart are bound here, and onResume follows onActivityCreated, so they are
        // set before the first redraw that onResume triggers.
        cartList = (ListView) rootView.findViewById(R.id.cart_list);
        percentDiscountView = (TextView) rootView.findViewById(R.id.discount_in_percent);
        dollarDiscountView = (TextView) rootView.findViewById(R.id.discount_in_dollars);
        saleClearedWarning = rootView.findViewById(R.id.sale_cleared_warning);
        cartAdapter = new CartAdapter(context, this, R.layout.cart_list_item);
        cartList.setAdapter(cartAdapter);
        parentListener = (FragmentLifecycleListener) activity;
        cart = Cart.getInstance();
        rootView.findViewById(R.id.tax_container).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                parentListener.editTax();
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // This is paired with the removal in onPause(). The immediate redraw picks up cart changes
        // made while this fragment was not registered.
        cart.addListener(this);
        onCartChanged();
    }

    @Override
    public final void onPause() {
        cart.removeListener(this);
        super.onPause();
    }

    @Override // com.amazon.localregister.android.model.cart.SimpleCart.CartListener
    public final void onCartChanged() {
        // Cart notifications that arrive while the fragment is detached do no view work.
        if (isAdded()) {
            if (Cart.getInstance().isSaleCleared()) {
                saleClearedWarning.setVisibility(View.VISIBLE);
            } else {
                saleClearedWarning.setVisibility(View.GONE);
            }
            double discountRate = cart.getDiscountRate();
            View findViewById = rootView.findViewById(R.id.discount);
            View findViewById2 = rootView.findViewById(R.id.discount_values);
            // A rate of exactly 0 shows the plain discount entry; any other rate shows the percent
            // and dollar values. The edit-discount click goes on whichever view is visible.
            if (discountRate == 0.0d) {
                findViewById2.setVisibility(View.GONE);
                findViewById.setVisibility(View.VISIBLE);
                attachTouchListener(findViewById);
            } else {
                findViewById2.setVisibility(View.VISIBLE);
                findViewById.setVisibility(View.GONE);
                attachTouchListener(findViewById2);
                percentDiscountView.setText(getResources().getString(R.string.percent_from_string, new Object[]{TransactionDetailFactory.formatAmount(cart.getDiscountRate())}));
                dollarDiscountView.setText(getResources().getString(R.string.dollar_in_brackets, new Object[]{cart.getDiscount().toCurrencyString()}));
            }
            // For an empty cart, the discount and tax containers are hidden and the placeholder
            // message is shown instead.
            if (cart.isEmpty()) {
                rootView.findViewById(R.id.discount_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.tax_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.placeholder_info_message).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.tax_container).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.placeholder_info_message).setVisibility(View.GONE);
            }
            ((TextView) rootView.findViewById(R.id.tax)).setText(cart.getTax().toCurrencyString());
            if (cartAdapter != null) {
                cartAdapter.removeStaleSelection();
            }
            // setChecked runs while the listener from the previous redraw is still attached, so
            // that listener may call setTaxEnabled with the value just read from the cart. A new
            // listener then replaces it.
            taxSwitch = (Switch) rootView.findViewById(R.id.tax_switch);
            taxSwitch.setChecked(cart.getTaxEnabled());
            taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override // android.widget.CompoundButton.OnCheckedChangeListener
                public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    cart.setTaxEnabled(z);
                }
            });
            // Only growth scrolls. For example, going from 2 to 3 items posts a scroll, while
            // going from 3 to 2 does not.
            if (cart.getItems().size() > this.lastItemCount) {
                cartList.postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        // The adapter count is read when the runnable runs, 300 ms after posting,
                        // not when it was posted.
                        cartList.setSelection(cartAdapter.getCount() - 1);
                    }
                }, 300L);
            }
            this.lastItemCount = cart.getItems().size();
        }
    }

    @Override // com.amazon.localregister.android.adapter.SwipeActionListener
    public final void onItemSwiped(Object obj, View view) {
        AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_cart_item));
        // The swiped item becomes the cart's current item before the host is asked to edit.
        cart.setCurrentItem((CartItem) obj);
        if (parentListener != null) {
            parentListener.editItem();
        }
    }

    private void attachTouchListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_edit_discount));
                if (parentListener != null) {
                    parentListener.editDiscount();
                }
            }
        });
    }

    @Override // com.amazon.localregister.android.adapter.SwipeActionListener
    public final void onItemRemoved(Object obj) {
        Cart.getInstance().removeItem((CartItem) obj);
    }
}
