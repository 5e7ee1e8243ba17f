/*
 * Lists a transaction's items as rows and appends one tip row when the sale's tip differs from a
 * newly built Money. An item row shows its name, the combined discounted taxed total of its
 * variants, and either a returned quantity or a custom amount refund note; the tip row shows only
 * the tip amount. Row borders depend on the position within getCount, so a lone row gets the
 * single-item border and longer lists get rounded top and bottom edges.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

public final class TransactionDetailAdapter extends BaseAdapter {
    private final Context context;
    private final TransactionDetail detail;

    @Override
    public final Object getItem(int i) {
        return getTransactionItem(i);
    }

    public TransactionDetailAdapter(Context context, TransactionDetail transactionDetail) {
        this.context = context;
        this.detail = transactionDetail;
    }

    @Override
    public final int getCount() {
        // For example, three items and a tip unequal to new Money() give 4 rows with the tip at
        // position 3, while an equal tip gives 3 rows.
        return !detail.getTransaction().getSale().getTipAmount().equals(new Money()) ?
                detail.getTransaction().getItems().size() + 1 :
                detail.getTransaction().getItems().size();
    }

    private TransactionItem getTransactionItem(int i) {
        // The cast assumes every element returned by getItems() is a TransactionItem.
        return (TransactionItem) detail.getTransaction().getItems().get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int position, final View view, ViewGroup viewGroup) {
        View inflated;
        TransactionItemHolder holder;

        if (view == null) {
            inflated = LayoutInflater.from(this.context).inflate(R.layout.transaction_item_list_item, null);
            holder = new TransactionItemHolder((byte) 0);
            holder.name = (TextView) inflated.findViewById(R.id.name);
            holder.price = (TextView) inflated.findViewById(R.id.price);
            holder.description = (TextView) inflated.findViewById(R.id.description);
            holder.tax = (TextView) inflated.findViewById(R.id.tax);
            holder.checkmark = inflated.findViewById(R.id.checkmark);
            holder.customAmount = inflated.findViewById(R.id.custom_amount);
            holder.discount = (TextView) inflated.findViewById(R.id.discount);
            holder.refunded = (TextView) inflated.findViewById(R.id.refunded);
            holder.borderRoundTop = inflated.findViewById(R.id.border_round_top);
            holder.borderRoundBottom = inflated.findViewById(R.id.border_round_bottom);
            holder.borderMiddle = inflated.findViewById(R.id.border_middle);
            holder.borderSingleItem = inflated.findViewById(R.id.border_single_item);

            // Done only when a row is inflated; recycled rows keep the column hidden.
            inflated.findViewById(R.id.column_refundable).setVisibility(View.GONE);

            inflated.setTag(holder);

        } else {
            inflated = view;
            holder = (TransactionItemHolder) view.getTag();
        }

        // Tracing 3 rows: position 0 gets the rounded top, 1 gets the middle and 2 gets the
        // rounded bottom. A tip row, when present, counts as the last row.
        if (getCount() == 1) {
            holder.borderSingleItem.setVisibility(View.VISIBLE);
            holder.borderRoundTop.setVisibility(View.GONE);
            holder.borderRoundBottom.setVisibility(View.GONE);
            holder.borderMiddle.setVisibility(View.GONE);
        } else {
            holder.borderSingleItem.setVisibility(View.GONE);
            holder.borderRoundTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.borderRoundBottom.setVisibility(position + 1 == getCount() ? View.VISIBLE : View.GONE);
            holder.borderMiddle.setVisibility((position == 0 || position + 1 == getCount()) ? View.GONE : View.VISIBLE);
        }

        // Hidden on every bind, recycled rows included, because no later step shows them again.
        holder.tax.setVisibility(View.GONE);
        holder.checkmark.setVisibility(View.GONE);
        holder.customAmount.setVisibility(View.GONE);
        holder.discount.setVisibility(View.GONE);
        holder.refunded.setVisibility(View.GONE);

        // A position equal to the item count can only be the tip row, which exists only when
        // getCount added it.
        if (detail.getTransaction().getItems().size() == position) {
            holder.name.setText(context.getString(R.string.tip));
            holder.price.setText(context.getString(R.string.dollar_in_brackets,
                    new Object[]{detail.getTransaction().getSale().getTipAmount().toCurrencyString()}));
            holder.description.setVisibility(View.GONE);

        } else {
            TransactionItem item = getTransactionItem(position);
            // Each variant's discounted taxed total is folded into total through apply, and
            // quantity sums the variants' quantities, so quantities 2 and 1.5 give 3.5.
            Money total = new Money();
            float quantity = 0.0f;
            for (Variant variant : item.getVariants()) {
                total.apply(variant.getSale().getDiscountedTaxedTotal());
                quantity += variant.getSale().getQty();
            }
            holder.name.setText(item.getName());
            holder.name.setContentDescription(item.getName());
            holder.price.setText(context.getString(R.string.dollar_in_brackets,
                    new Object[]{total.toCurrencyString()}));
            // Made visible again because a recycled view may have been the tip row, which hides
            // the description.
            holder.description.setVisibility(View.VISIBLE);

            // A summed quantity of zero, as with an item that has no variants or only zero
            // quantities, selects the custom amount refund text instead of a returned count.
            if (quantity == 0.0f) {
                holder.description.setText(context.getString(R.string.custom_amount_refunded));

            } else {
                holder.description.setText(context.getString(R.string.items_returned,
                        new Object[]{TransactionDetailFactory.formatAmount(quantity)}));
            }
        }

        return inflated;
    }
}
