/*
 * Builds the sale receipt view by filling in the steps of BasePrintReceiptRequest: the summary
 * block of subtotal, discount, tax, tip and total, the authorization code line, and one inflated
 * row per item. Optional summary rows are hidden when their amount is zero. An item row gets a
 * description line only when there is a variant description or a quantity other than one. The
 * constructor also keeps the cancelled and declined flags given by the caller.
 */
package com.amazon.localregister.android.request.printer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.transaction.ItemSale;
import com.amazon.localregister.android.model.transaction.Sale;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.model.transaction.TransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.request.RequestListener;

import java.util.Locale;

/**
 * Common receipt builder and print request
 */
public final class PrintReceiptRequest extends BasePrintReceiptRequest {

    /**
     * Passes the shared inputs to the base request, then records the two sale-state flags in
     * fields it inherits.
     */
    public PrintReceiptRequest(Context context, Printer printerInfo, TransactionDetail transactionDetail, boolean cancelledSale,
                               boolean isDeclinedTransaction, RequestListener<PrinterResult> listener) {
        super(context, printerInfo, transactionDetail, listener);
        this.cancelledSale = cancelledSale;
        this.isDeclinedTransaction = isDeclinedTransaction;
    }

    @Override
    protected final void buildSummary(View topView, Sale sale) {
        ((TextView)topView.findViewById(R.id.subtotal_value)).setText(sale.getSubtotal().toCurrencyString());

        // The discount row appears only for a non-zero discount and then shows the percent and the
        // amount in brackets; visibility is set in both branches so each call leaves the row in a
        // known state.
        if (sale.getDiscountAmount().equals(new Money(0.0))) {
            topView.findViewById(R.id.discount_container).setVisibility(View.GONE);
        } else {
            topView.findViewById(R.id.discount_container).setVisibility(View.VISIBLE);

            ((TextView)topView.findViewById(R.id.discount_percent_value)).setText(
                    context.getString(R.string.percent_from_string, sale.getDiscountPercent()));

            ((TextView)topView.findViewById(R.id.discount_dollar_value)).setText(
                    context.getString(R.string.dollar_in_brackets, sale.getDiscountAmount().toCurrencyString()));
        }

        ((TextView)topView.findViewById(R.id.tax_value)).setText(sale.getTaxAmount().toCurrencyString());

        if (sale.getTipAmount().equals(new Money(0.0))) {
            topView.findViewById(R.id.tip_container).setVisibility(View.GONE);
        } else {
            topView.findViewById(R.id.tip_container).setVisibility(View.VISIBLE);
            ((TextView)topView.findViewById(R.id.tip_value)).setText(sale.getTipAmount().toCurrencyString());
        }

        ((TextView)topView.findViewById(R.id.total_value)).setText(sale.getTotalAmount().toCurrencyString());
    }

    @Override
    protected final void addAuthCode(View topView) {
        // Runs the base step first, then writes the auth code text, so this text is the one left
        // on the label.
        super.addAuthCode(topView);

        TransactionInfo txnInfo = receiptModel.getTransaction();
        ((TextView)topView.findViewById(R.id.auth_code)).
                setText(context.getString(R.string.auth_code, txnInfo.getAuthorizationCode()));
    }

    @Override
    protected final void printItem(LinearLayout itemsSection, TransactionItem item, Variant variant) {
        // The row is inflated with no parent and is attached to the items section only at the end
        // by addView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.receipt_item_list_item, null);
        TextView itemDesc = (TextView)itemView.findViewById(R.id.item_description);
        ItemSale itemSale = variant.getSale();

        ((TextView)itemView.findViewById(R.id.item_name)).setText(item.getName());
        ((TextView)itemView.findViewById(R.id.item_price)).setText(itemSale.getAmount().toCurrencyString());

        String variantDesc = null;
        // A variant description counts only when the variant has both a non-empty id and a
        // non-empty description.
        if (!TextUtils.isEmpty(variant.getId()) && !TextUtils.isEmpty(variant.getDesc())) {
            variantDesc = variant.getDesc();
        }

        // Show multiplier number if it's not 1
        String quantityAndPrice = null;
        // For a quantity of 3.0 the ceiling check passes and Math.round gives "3"; for 2.5 the
        // float's own string "2.5" is kept, so whole quantities print without a decimal part.
        if (itemSale.getQty() != 1f) {
            String qtyValue = itemSale.getQty() + "";
            if (Math.ceil(itemSale.getQty()) == itemSale.getQty()) {
                qtyValue = String.format(Locale.US, "%d", Math.round(itemSale.getQty()));
            }
            quantityAndPrice = context.getString(R.string.quantity_times_price, qtyValue, variant.getPrice().toCurrencyString());
        }

        if (variantDesc == null && quantityAndPrice == null) {
            itemDesc.setVisibility(View.GONE);
        } else {
            // With both parts the line reads variant, comma, quantity times price; with only the
            // variant its description is shown; with only a quantity the quantity text is kept as
            // it is.
            if (variantDesc != null && quantityAndPrice != null) {
                quantityAndPrice = context.getString(R.string.variant_comma_qty_times_price, variantDesc, quantityAndPrice);
            } else if (variantDesc != null) {
                quantityAndPrice = variantDesc;
            }

            itemDesc.setText(quantityAndPrice);
        }

        itemsSection.addView(itemView);
    }
}
