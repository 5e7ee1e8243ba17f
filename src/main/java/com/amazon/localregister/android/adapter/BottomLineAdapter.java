/*
 * Turns a BottomLine report into three top-level rows (gross sales, net sales and net proceeds)
 * and shows each row's breakdown nested inside it rather than as separate list positions. The
 * constructor builds the whole row tree once. getView then picks or reuses a layout for the row's
 * level, and bindRow fills in the text and amount color before recursively inflating and binding
 * each child row into the parent's expandable container. A divider entry among the children
 * becomes a divider layout instead of a row.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.report.BottomLine;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link BaseAdapter} drives the business report (bottom line) in a
 * list.
 */
public final class BottomLineAdapter extends BaseAdapter {

    /**
     * Used for resources, strings and layout inflation during both construction and binding.
     */
    private final Context context;

    /**
     * Holds only the level-one rows; their children live inside each row and are not counted by
     * getCount, so the list has exactly three positions.
     */
    private final List<BottomLineRow> rows;

    /**
     * Constructor to add all the rows that will create the business report
     * 
     * @param context
     *            the context to use
     * @param bottomLine
     *            the bottom line
     */
    public BottomLineAdapter(Context context, BottomLine bottomLine) {
        this.context = context;
        this.rows = new ArrayList<BottomLineRow>();
        Resources res = context.getResources();
        // A single shared divider marker that is placed only in child arrays, where bindRow turns
        // each occurrence into its own divider layout, so one instance can be reused between
        // entries.
        BottomLineRow div = new BottomLineRow(null, 0, BottomLineLevel.DIVIDER, false);
        //@formatter:off
        BottomLineRow[] taxArray = new BottomLineRow[] {
                new BottomLineRow(
                        res.getQuantityString(R.plurals.number_of_card_transactions,
                                bottomLine.getNumTransactionsInfo().getCardTransactions(),
                                bottomLine.getNumTransactionsInfo().getCardTransactions()),
                        bottomLine.getTaxInfo().getCardTaxAmount().getAmount(),
                        BottomLineLevel.LEVEL_THREE, false),
                new BottomLineRow(
                        res.getQuantityString(R.plurals.number_of_cash_transactions,
                                bottomLine.getNumTransactionsInfo().getCashTransactions(),
                                bottomLine.getNumTransactionsInfo().getCashTransactions()),
                        bottomLine.getTaxInfo().getCashTaxAmount().getAmount(),
                        BottomLineLevel.LEVEL_THREE, false) };
        // Level-two tax row carrying the card and cash tax rows as children, so they render inside
        // the tax row's own container.
        BottomLineRow mTax = new BottomLineRow(context.getString(R.string.tax), 
                bottomLine.getTaxInfo().getTotalTaxAmount().getAmount(), BottomLineLevel.LEVEL_TWO, false, taxArray);
        BottomLineRow mDiscount = new BottomLineRow(context.getString(R.string.discounts), 
                bottomLine.getDiscountsInfo().getTotalDiscountsAmount().getAmount(),BottomLineLevel.LEVEL_TWO, false);
        BottomLineRow mTip = new BottomLineRow(context.getString(R.string.tips), 
                bottomLine.getTipsInfo().getTotalTipsAmount().getAmount(),BottomLineLevel.LEVEL_TWO, false);
        BottomLineRow mRefund = new BottomLineRow(context.getString(R.string.refunds), 
                bottomLine.getRefundsInfo().getTotalRefundsAmount().getAmount(),BottomLineLevel.LEVEL_TWO, false);
        // Gross sales is the first top-level row; its children alternate dividers and level-two
        // rows: divider, discounts, divider, tax, divider, tips, divider, refunds, divider.
        rows.add(new BottomLineRow(context.getString(R.string.gross_sales), bottomLine.getSalesRevenueInfo()
                .getTotalSalesRevenueAmount().getAmount(), BottomLineLevel.LEVEL_ONE, false, div, mDiscount, div, mTax, div, mTip, div, mRefund, div));
        // Plural labels are chosen by the transaction count and formatted with that same count, so
        // 1 swiped transaction selects the singular form while 3 selects the plural form.
        BottomLineRow[] feeArray = new BottomLineRow[] {
                new BottomLineRow(
                        res.getQuantityString(R.plurals.number_of_swiped_transactions,
                                bottomLine.getNumTransactionsInfo().getSwipedTransactions(),
                                bottomLine.getNumTransactionsInfo().getSwipedTransactions()),
                        bottomLine.getFeeInfo().getSwipedFeeAmount().getAmount(), BottomLineLevel.LEVEL_THREE, false),
                new BottomLineRow(
                        res.getQuantityString(R.plurals.number_of_manual_transactions,
                                bottomLine.getNumTransactionsInfo().getManualTransactions(),
                                bottomLine.getNumTransactionsInfo().getManualTransactions()),
                        bottomLine.getFeeInfo().getManualFeeAmount().getAmount(), BottomLineLevel.LEVEL_THREE, false) };
        BottomLineRow mFee = new BottomLineRow(
                context.getString(R.string.processing_fee),
                bottomLine.getFeeInfo().getTotalFeeAmount().getAmount(),
                BottomLineLevel.LEVEL_TWO, false, feeArray);
        // Net sales wraps the processing fee row between two dividers; the fee row in turn nests
        // the swiped and manual fee rows.
        rows.add(new BottomLineRow(
                (context.getString(R.string.net_sales)),
                bottomLine.getNetSalesInfo().getTotalNetSalesAmount().getAmount(),
                BottomLineLevel.LEVEL_ONE, false, div,mFee,div ));
        // These rows hold card and cash net proceeds and reuse the card and cash transaction
        // counts for their labels.
        BottomLineRow[] feeArray2 = new BottomLineRow[]{
            new BottomLineRow(
                    res.getQuantityString(R.plurals.number_of_card_transactions,
                            bottomLine.getNumTransactionsInfo().getCardTransactions(),
                            bottomLine.getNumTransactionsInfo().getCardTransactions()),
                    bottomLine.getNetProceedsInfo().getCardNetProceedsAmount().getAmount(), BottomLineLevel.LEVEL_THREE, false),
            new BottomLineRow(
                    res.getQuantityString(R.plurals.number_of_cash_transactions,
                            bottomLine.getNumTransactionsInfo().getCashTransactions(),
                            bottomLine.getNumTransactionsInfo().getCashTransactions()),
                    bottomLine.getNetProceedsInfo().getCashNetProceedsAmount().getAmount(), BottomLineLevel.LEVEL_THREE, false)
        };
        // Net proceeds is the only row created with the highlighted flag, so it is the only amount
        // bindRow can show in green.
        rows.add(new BottomLineRow(
                context.getString(R.string.net_proceeds),
                bottomLine.getNetProceedsInfo().getTotalNetProceedsAmount().getAmount(),
                BottomLineLevel.LEVEL_ONE, true, feeArray2));
        //@formatter:on
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return getRow(position);
    }

    /**
     * Gets the row.
     * 
     * @param position
     *            the position
     * @return the row
     */
    private BottomLineRow getRow(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since the row list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BottomLineRow row = getRow(position);
        View rowView;
        BottomLineViewHolder viewHolder;

        // ListView offers a convertView only of the same view type, which getItemViewType ties to
        // the row level. A reused view therefore already has the layout createRowView would pick,
        // plus the holder that createViewHolder stored in its tag.
        if (convertView == null) {
            rowView = createRowView(row);
            viewHolder = createViewHolder(rowView);
        } else {
            rowView = convertView;

            viewHolder = (BottomLineViewHolder) rowView.getTag();
        }

        // Binding runs for new and reused views alike, so every text, color and child list set
        // there must overwrite whatever a previous row left behind.
        bindRow(viewHolder, row);

        return rowView;
    }

    /**
     * Creates the row view.
     * 
     * @param row
     *            the {@link BottomLine} row
     * @return the new {@link View}
     */
    private View createRowView(BottomLineRow row) {
        View view = null;
        // Each level maps to its own layout; DIVIDER gets none here because dividers appear only
        // among children, and bindRow inflates those separately.
        if (row.level == BottomLineLevel.LEVEL_ONE) {
            view = LayoutInflater.from(context).inflate(R.layout.bottom_line_header_list_item, null);
        } else if (row.level == BottomLineLevel.LEVEL_TWO) {
            view = LayoutInflater.from(context).inflate(R.layout.bottom_line_secondary_header_list_item, null);
        } else if (row.level == BottomLineLevel.LEVEL_THREE) {
            view = LayoutInflater.from(context).inflate(R.layout.bottom_line_list_item, null);
        }
        return view;
    }

    /**
     * Creates the view holder for the {@link BottomLine} rows
     * 
     * @param view
     *            the view to hold
     * @return the new {@link BottomLineViewHolder}
     */
    private static BottomLineViewHolder createViewHolder(View view) {
        // Looks up the description and amount fields and the optional child container, and
        // attaches the holder to the view's tag so getView can fetch it on reuse.
        BottomLineViewHolder viewHolder = new BottomLineViewHolder();
        viewHolder.description = (TextView) view.findViewById(R.id.description);
        viewHolder.amount = (TextView) view.findViewById(R.id.amount);
        // Keeps the layout's own amount colors so a recycled view can return to them.
        viewHolder.amount.setTag(viewHolder.amount.getTextColors());
        View expandableContainer = view.findViewById(R.id.expandable_child_container);
        // Only some layouts include the child container; a null container means the view cannot
        // host children.
        if (expandableContainer != null) {
            viewHolder.childContainer = (ViewGroup) expandableContainer;
        } else {
            viewHolder.childContainer = null;
        }
        view.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Binds the {@link BottomLine} row.
     * 
     * @param viewHolder
     *            the view holder
     * @param row
     *            the row
     */
    private void bindRow(BottomLineViewHolder viewHolder, BottomLineRow row) {
        viewHolder.description.setText(row.description);
        viewHolder.amount.setText(new Money(row.amount).toCurrencyString());
        // Negative amounts are red regardless of highlight, and a non-negative highlighted row is
        // green. Otherwise the colors saved in the amount view's tag are restored, so a recycled
        // view that last showed a negative value returns to its layout color.
        if (row.amount >= 0) {
            if (row.highlighted) {
                viewHolder.amount.setTextColor(context.getResources().getColor(R.color.currency_text_green));
            } else {
                viewHolder.amount.setTextColor((ColorStateList) viewHolder.amount.getTag());
            }
        } else {
            viewHolder.amount.setTextColor(context.getResources().getColor(R.color.currency_text_red));
        }

        if (row.children != null) {
            if (viewHolder.childContainer != null) {
                viewHolder.childContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps a reused view from stacking children left over from an
                // earlier bind.
                viewHolder.childContainer.removeAllViews();
                for (BottomLineRow child : row.children) {
                    if (child.level == BottomLineLevel.DIVIDER) {
                        // Inflating with the container as root attaches the divider directly to
                        // it.
                        LayoutInflater.from(context).inflate(R.layout.divider_report, viewHolder.childContainer);
                    } else {
                        // Child rows get fresh views and holders on every bind, so nothing inside
                        // the container is recycled. bindRow recurses, so a child's own children,
                        // such as the card and cash tax rows, go into that child's container.
                        View childView = createRowView(child);
                        bindRow(createViewHolder(childView), child);
                        viewHolder.childContainer.addView(childView);
                    }
                }
            }
        } else {
            // A row without children hides and empties the container, so a reused view shows no
            // leftover breakdown.
            viewHolder.childContainer.setVisibility(View.GONE);
            viewHolder.childContainer.removeAllViews();
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per enum constant (four), which covers the ordinals 0 to 3 that
        // getItemViewType returns.
        return BottomLineLevel.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // The level's ordinal is the view type; all top-level rows are LEVEL_ONE, so they share
        // one type and can recycle each other's views.
        return rows.get(position).level.ordinal();
    }

}
