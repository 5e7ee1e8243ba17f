/*
 * Builds the refund receipt on top of BasePrintReceiptRequest by changing its header,
 * authorization code, item and summary steps. The header adds a refund marker and the original
 * receipt number, and the auth line is labelled as the original code with the credit-to row shown.
 * Item prices, tip and total are wrapped in the bracket format. Subtotal, discount and tax rows
 * are always hidden, and item rows carry no description line.
 */
package com.amazon.localregister.android.request.printer;

import android.content.Context;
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
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Refund receipt builder and print request
 */
public class PrintRefundReceiptRequest extends BasePrintReceiptRequest {

    public PrintRefundReceiptRequest(Context context, Printer printerInfo,
                                     TransactionDetail transactionDetail,
                                     RequestListener<PrinterResult> listener) {
        super(context, printerInfo, transactionDetail, listener);
    }

    @Override
    protected void buildHeader(View topView) {
        // The base header is built first, then the refund-only views are made visible on top of
        // it.
        super.buildHeader(topView);

        topView.findViewById(R.id.refund).setVisibility(View.VISIBLE);

        // The original receipt number shown here is the transaction's original short transaction
        // id.
        TextView originalReceiptNumber = (TextView)topView.findViewById(R.id.original_receipt_number);
        originalReceiptNumber.setVisibility(View.VISIBLE);
        originalReceiptNumber.setText(context.getString(R.string.original_receipt_number,
                receiptModel.getTransaction().getOriginalShortTransactionId()));
    }

    @Override
    protected void addAuthCode(View topView){
        // Shows the credit-to row and replaces the auth code text with the transaction's
        // authorization code under the original-code label.
        super.addAuthCode(topView);

        topView.findViewById(R.id.credit_to).setVisibility(View.VISIBLE);
        ((TextView)topView.findViewById(R.id.auth_code)).
                setText(context.getString(R.string.original_auth_code, receiptModel.getTransaction().getAuthorizationCode()));
    }

    @Override
    protected void printItem(LinearLayout itemsSection, TransactionItem item, Variant variant) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.receipt_item_list_item, null);
        TextView itemDesc = (TextView)itemView.findViewById(R.id.item_description);
        ItemSale itemSale = variant.getSale();

        ((TextView)itemView.findViewById(R.id.item_name)).setText(item.getName());
        ((TextView)itemView.findViewById(R.id.item_price)).setText(context.getString(R.string.dollar_in_brackets,
                itemSale.getDiscountedTaxedTotal().toCurrencyString()));
        // Each refund row shows only the name and the discounted, taxed total in brackets, so the
        // description line is always hidden.
        itemDesc.setVisibility(View.GONE);

        itemsSection.addView(itemView);
    }

    @Override
    protected void buildSummary(View topView, Sale sale) {
        topView.findViewById(R.id.subtotal_container).setVisibility(View.GONE);
        topView.findViewById(R.id.discount_container).setVisibility(View.GONE);
        topView.findViewById(R.id.tax_container).setVisibility(View.GONE);

        // Only a non-zero tip is listed, in brackets like the total; the subtotal, discount and
        // tax rows were hidden above whatever their values.
        if (sale.getTipAmount().equals(new Money(0.0))) {
            topView.findViewById(R.id.tip_container).setVisibility(View.GONE);
        } else {
            topView.findViewById(R.id.tip_container).setVisibility(View.VISIBLE);

            ((TextView)topView.findViewById(R.id.tip_value)).setText(context.getString(R.string.dollar_in_brackets,
                    sale.getTipAmount().toCurrencyString()));
        }

        ((TextView)topView.findViewById(R.id.total_value)).setText(context.getString(R.string.dollar_in_brackets,
                sale.getTotalAmount().toCurrencyString()));
    }
}
