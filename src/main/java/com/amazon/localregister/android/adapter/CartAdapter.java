/*
 * Shows the singleton cart's items as swipeable rows and, when a listener is set, adds a trailing
 * clear-sale button. getCount adds that extra position, and createView builds the button at the
 * position equal to the cart size. Every other position gets an item row, reused through a holder
 * kept in the view tag. A row's swiped state follows the inherited selectedItem, and
 * removeStaleSelection drops that selection once the item has left the cart.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.SwipeView;

public final class CartAdapter extends SwipeListAdapter {

    /**
     * Shared cart instance read on every count and bind; the clear button clears this same
     * instance.
     */
    final Cart            cart = Cart.getInstance();
    /**
     * Item row layout supplied by the caller, so one adapter class can draw different item
     * layouts.
     */
    private final int layoutResId;

    public CartAdapter(Context context, SwipeActionListener listener, int layoutResId) {
        super(context, listener);
        this.layoutResId = layoutResId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three items with a listener give 4 positions, the last being the clear button; an empty
        // cart gives 0, so no button appears.
        int count = cart.size();
        if (cart.size() > 0 && listener != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return cart.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View createView(View convertView, int position) {
        View newView;

        if (position == cart.size()) {
            newView = LayoutInflater.from(context).inflate(R.layout.clear_sale_button, null);
            // The null tag marks the button view, so if it is later offered as a convertView for
            // an item, the tag check below inflates a new item row instead of casting it.
            newView.setTag(null);

            View clear_sale_button = newView.findViewById(R.id.clear_sale_button);
            clear_sale_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackViewClicked(context.getString(R.string.analytics_clear_sale));
                    cart.clear();
                }
            });
        }
        else {
            CartItemViewHolder holder;

            // A fresh row is inflated when there is nothing to reuse, when the recycled view is
            // under 10 pixels tall, or when it is the button view.
            if (convertView == null || convertView.getHeight() < 10 || convertView.getTag() == null) {
                newView = LayoutInflater.from(context).inflate(layoutResId, null);
                holder = new CartItemViewHolder();

                holder.itemName = (TextView) newView.findViewById(R.id.item_name);
                holder.itemPrice = (TextView) newView.findViewById(R.id.item_price);
                holder.itemDescription = (TextView) newView.findViewById(R.id.item_description);
                holder.message = (TextView) newView.findViewById(R.id.message);
                holder.itemTax = (TextView) newView.findViewById(R.id.item_tax);
                holder.itemDiscount = (TextView) newView.findViewById(R.id.item_discount);

                newView.setTag(holder);
            }
            else {
                newView = convertView;

                holder = (CartItemViewHolder) convertView.getTag();
            }

            CartItem item = cart.getItem(position);
            holder.itemName.setText(item.getName());

            double quantity = item.getQuantity();
            // Only a quantity of exactly 1.0 hides the quantity text.
            final boolean showQuantity = quantity != 1.0;
            final String quantityAndPrice = context.getString(R.string.quantity_times_price, TransactionDetailFactory.formatAmountValue(quantity), item.getPriceValue()
                    .toCurrencyString());
            // A description "Large" with quantity 2 becomes "Large, " followed by the
            // quantity-times-price string, an empty description becomes that string alone, and
            // quantity 1 leaves the description unchanged.
            String text = item.getDescription();
            if (showQuantity) {
                if (!TextUtils.isEmpty(text)) {
                    text += ", " + quantityAndPrice;
                }
                else {
                    text = quantityAndPrice;
                }
            }
            holder.itemDescription.setText(text);
            // The price column shows the line total, not the unit price.
            holder.itemPrice.setText(item.getPriceTimesQuantity().toCurrencyString());
            if (item.getTaxEnabled())
                holder.itemTax.setText(context.getString(R.string.plus_percent_tax, item.getTax().toCurrencyString()));
            else
                holder.itemTax.setText(context.getString(R.string.tax_off_for_item));

            // The discount line is hidden when the discount equals a default-constructed Money;
            // visibility is set in both branches because views are reused.
            if (item.getDiscount().equals(new Money())) {
                holder.itemDiscount.setVisibility(View.GONE);
            }
            else {
                holder.itemDiscount.setVisibility(View.VISIBLE);
                holder.itemDiscount.setText(context.getString(R.string.minus_percent_discount, item.getDiscount().toCurrencyString()));
            }

            // Only swipeable layouts track selection, and the match is by reference to the
            // selected cart item.
            if (newView instanceof SwipeView) {
                // update the swipe view appearance
                ((SwipeView) newView).setSwiped(selectedItem == item);

                // Update swipe view message
                holder.message.setText(item.getName());
            }
        }

        return newView;
    }

    /**
     * Remove the selected item if it's no longer in the cart.
     */
    public void removeStaleSelection() {
        // Checks against the current cart contents, then refreshes so the swiped state is redrawn.
        if (selectedItem != null && !Cart.getInstance().getItems().contains(selectedItem)) {
            selectedItem = null;
        }
        notifyDataSetChanged();
    }
}
