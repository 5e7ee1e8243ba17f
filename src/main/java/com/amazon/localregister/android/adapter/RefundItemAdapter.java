/*
 * Lists a refundable balance's line items, followed by one tip row at index items.size() when the
 * original tip is nonzero. getView reuses rows through RefundItemViewHolder and picks rounded,
 * middle or single border pieces from the row's place in the list. It then fills either the tip
 * row or an item row from the balance's amounts: the line total, what is still refundable, what
 * this refund takes and what earlier refunds took. Clicks on the custom-amount control reach the
 * listener with the item, or with null for the tip row.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.transaction.RefundableBalance;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

/**
 * An adapter to display a list of refundableItems, as well as a refunded tip as a single line item
 */
public final class RefundItemAdapter extends BaseAdapter {

    private final Context context;
    private RefundableBalance balance;
    final RefundItemListener listener;
    /**
     * When true, item rows show their check box and custom-amount control as INVISIBLE, and the
     * tip row hides both.
     */
    private boolean readOnly;

    public RefundItemAdapter(Context context, RefundableBalance balance, RefundItemListener listener,
            boolean readOnly) {
        this.context = context;
        this.balance = balance;
        this.listener = listener;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        // Zero is tested by comparing against a new Money(); a nonzero original tip adds one row
        // after the items.
        boolean showTip = !balance.getOriginalTipAmount().equals(new Money());
        return balance.getItems().size() + (showTip ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return getBalanceItem(position);
    }

    /**
     * A raw cast of the list entry, valid only for positions below items.size().
     */
    private RefundableBalance.BalanceItem getBalanceItem(int position) {
        return (RefundableBalance.BalanceItem) balance.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RefundItemViewHolder holder;
        View view;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.transaction_item_list_item, null);

            holder = new RefundItemViewHolder();
            holder.nameView = ((TextView)view.findViewById(R.id.name));
            holder.priceView = ((TextView)view.findViewById(R.id.price));
            holder.descriptionView = ((TextView)view.findViewById(R.id.description));
            holder.taxView = ((TextView)view.findViewById(R.id.tax));
            holder.checkBox = ((CheckBox)view.findViewById(R.id.checkmark));
            holder.customAmountView = view.findViewById(R.id.custom_amount);
            holder.discountView = ((TextView) view.findViewById(R.id.discount));
            holder.refundedView = ((TextView) view.findViewById(R.id.refunded));
            holder.refundAmountView = ((TextView) view.findViewById(R.id.refund_amount));
            holder.refundQtyView = ((TextView) view.findViewById(R.id.refund_qty_amount));
            holder.refundedInFullView = view.findViewById(R.id.refunded_in_full);
            holder.borderRoundTopView = view.findViewById(R.id.border_round_top);
            holder.borderRoundBottomView = view.findViewById(R.id.border_round_bottom);
            holder.borderMiddleView = view.findViewById(R.id.border_middle);
            holder.borderSingleItemView = view.findViewById(R.id.border_single_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RefundItemViewHolder) view.getTag();
        }

        final boolean isTipItem = position == balance.getItems().size();
        // Fields used only by items are hidden on the tip row and shown on item rows, resetting
        // recycled views either way.
        final int visibility = isTipItem ? View.GONE : View.VISIBLE;
        holder.descriptionView.setVisibility(visibility);
        holder.taxView.setVisibility(visibility);
        holder.discountView.setVisibility(visibility);
        holder.refundedView.setVisibility(visibility);
        holder.refundQtyView.setVisibility(visibility);
        // Border pieces depend on position. Example: with 3 rows, row 0 gets the rounded top, row
        // 1 the middle and row 2 the rounded bottom; a lone row gets the single-item border.
        if (getCount() == 1) {
            holder.borderSingleItemView.setVisibility(View.VISIBLE);
            holder.borderRoundTopView.setVisibility(View.GONE);
            holder.borderRoundBottomView.setVisibility(View.GONE);
            holder.borderMiddleView.setVisibility(View.GONE);
        } else {
            holder.borderSingleItemView.setVisibility(View.GONE);
            holder.borderRoundTopView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            holder.borderRoundBottomView.setVisibility(position + 1 == getCount() ? View.VISIBLE : View.GONE);
            holder.borderMiddleView.setVisibility((position == 0 || position + 1 == getCount()) ?
                    View.GONE : View.VISIBLE);
        }


        if (isTipItem) {
            Money refundedTip = balance.getRefundTipAmount();
            Money refundableTip = balance.getRefundableTipAmountBalance();
            Money originalTip = balance.getOriginalTipAmount();
            // Tip refunded earlier, original minus still refundable. Example: original 10.00 and
            // refundable 4.00 give 6.00.
            Money priorRefundedTip = originalTip.subtruct(refundableTip);

            holder.nameView.setText(R.string.tip);
            holder.priceView.setText(originalTip.toCurrencyString());
            // A tip with something left to refund is selectable, and its check box is ticked when
            // this refund takes a nonzero tip.
            if (!refundableTip.equals(new Money())) {
                if (readOnly) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.customAmountView.setVisibility(View.GONE);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.customAmountView.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(!refundedTip.equals(new Money()));
                }
                holder.refundedView.setVisibility(View.GONE);
                holder.refundedInFullView.setVisibility(View.GONE);
                // The chosen amount shows only for a partial choice: hidden when nothing is chosen
                // or the whole refundable tip is chosen. Example: refundable 4.00, chosen 2.00
                // shows 2.00.
                if (refundedTip.equals(new Money()) || refundableTip.equals(refundedTip)) {
                    holder.refundAmountView.setVisibility(View.GONE);
                } else {
                    holder.refundAmountView.setVisibility(View.VISIBLE);
                    holder.refundAmountView.setText(refundedTip.toCurrencyString());
                }
                // The remaining refundable tip is listed only once earlier refunds have taken part
                // of it.
                if (priorRefundedTip.getAmount().floatValue() == 0.0F) {
                    holder.refundedView.setVisibility(View.GONE);
                } else {
                    holder.refundedView.setVisibility(View.VISIBLE);
                    holder.refundedView.setText(
                            context.getString(R.string.refundable_colon_amount, refundableTip.toCurrencyString()));
                }

                holder.customAmountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Null tells the listener that the tip row was clicked.
                            listener.onRefundItemClick(null);
                        }
                    }
                });
            } else {
                // Nothing left to refund: only the refunded-in-full marker stays.
                holder.refundedInFullView.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.refundedView.setVisibility(View.GONE);
                holder.customAmountView.setVisibility(View.GONE);
                holder.refundAmountView.setVisibility(View.GONE);
            }
        } else {
            final RefundableBalance.BalanceItem item = getBalanceItem(position);

            // The tax rate is shown only when isDiscountMismatched returns true for the item;
            // otherwise "0" is shown.
            String taxRate = TransactionDetailFactory.isDiscountMismatched(item) ? item.getTaxRate() : "0";
            Money refundableAmount = item.getRefundableBalance().getAmount();
            double refundableQty = item.getRefundableBalance().getQty();
            Money lineTotal = item.getSale().getDiscountedTaxedTotal();
            // Already refunded on this line, total minus still refundable. Example: total 30.00
            // and refundable 20.00 give 10.00.
            Money priorRefundedAmount = lineTotal.subtruct(item.getRefundableBalance().getAmount());
            Money refundedAmount = item.getRefund().getAmount();
            double refundedQty = item.getRefund().getQty();
            holder.nameView.setText(item.getName());
            holder.priceView.setText(lineTotal.toCurrencyString());
            // Ticked when this refund takes a nonzero amount from the line.
            holder.checkBox.setChecked(!refundedAmount.equals(new Money()));
            holder.taxView.setText(context.getResources().getString(R.string.percent_tax, taxRate));

            // description
            String qtyString = TransactionDetailFactory.formatAmount(item.getSale().getQty());
            String priceString = context.getString(R.string.quantity_times_price, qtyString,
                    Money.parse(item.getPrice()).toCurrencyString());
            String itemNote = item.getDesc();
            // A note that differs from the name goes before the "quantity times price" text,
            // joined by a comma.
            if (!TextUtils.isEmpty(itemNote) && !item.getName().equals(itemNote)) {
                itemNote +=  ", " + priceString;
                holder.descriptionView.setText(itemNote);
            } else {
                holder.descriptionView.setText(priceString);
            }


            // The refundable amount is listed only for partly refunded lines, and is hidden when
            // nothing or everything was refunded before.
            if (priorRefundedAmount.equals(new Money()) || priorRefundedAmount.equals(lineTotal)) {
                holder.refundedView.setVisibility(View.GONE);
            } else {
                holder.refundedView.setVisibility(View.VISIBLE);
                holder.refundedView.setText(
                        context.getString(R.string.refundable_colon_amount, refundableAmount.toCurrencyString()));
            }

            if (refundedAmount.equals(new Money())) {
                holder.refundAmountView.setVisibility(View.GONE);
                holder.refundQtyView.setVisibility(View.GONE);
            } else {
                holder.refundAmountView.setVisibility(View.VISIBLE);
                holder.refundQtyView.setVisibility(View.VISIBLE);
                holder.refundAmountView.setText(refundedAmount.toCurrencyString());
                // A zero refunded quantity shows the custom-amount label. A quantity equal to the
                // refundable quantity, such as 3 of 3, hides both the amount and the quantity. Any
                // other quantity is shown cut to an int.
                if (refundedQty == 0) {
                    holder.refundQtyView.setText(context.getString(R.string.custom_amount));
                } else if (refundableQty == refundedQty) { // To handle the case of "Full" quantity refund
                    holder.refundQtyView.setVisibility(View.GONE);
                    holder.refundAmountView.setVisibility(View.GONE);
                } else {
                    holder.refundQtyView.setText(
                            context.getString(R.string.quantity_colon, (int)refundedQty));
                }
            }

            // Lines with something left are selectable. Otherwise the refunded-in-full marker
            // appears only when the whole line was refunded earlier and prior refund records
            // exist. INVISIBLE keeps the column widths.
            if (!refundableAmount.equals(new Money())) {
                holder.refundedInFullView.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.customAmountView.setVisibility(View.VISIBLE);
            } else {
                if (priorRefundedAmount.equals(lineTotal) && !item.getPriorRefundInfoList().isEmpty()) {
                    holder.refundedInFullView.setVisibility(View.VISIBLE);
                } else {
                    holder.refundedInFullView.setVisibility(View.GONE);
                }
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.customAmountView.setVisibility(View.INVISIBLE);
            }

            holder.customAmountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefundItemClick(item);
                    }
                }
            });

            String discountPercent = item.getDiscountPercent();
            // The percent string is parsed as a float; a non-numeric value throws
            // NumberFormatException.
            if (Float.parseFloat(discountPercent) != 0) {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.discountView.setText(context.getResources()
                        .getString(R.string.percent_discount, discountPercent));
            } else {
                holder.discountView.setVisibility(View.GONE);
            }

            // Runs last, so read-only mode overrides the visibility set above.
            if (readOnly) {
                holder.checkBox.setVisibility(View.INVISIBLE);
                holder.customAmountView.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }
}
