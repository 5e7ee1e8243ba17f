/*
 * Captures a cart's money totals and the merchant's default tax rate when the sale is built. The
 * constructor reads everything from its two arguments, and nothing here changes the values
 * afterwards.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.SimpleCart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

public final class Sale {
    private Money totalAmount;
    private Money taxAmount;
    private Money tipAmount;
    private Money discountAmount;
    private String discountPercent;
    private Money subtotal;
    private String defaultTaxRate;

    public Sale(final SimpleCart cart, final Merchant merchant) {
        // Runs on the cart before any amount is read from it.
        cart.fillInBlankNames();

        totalAmount = cart.getTotal();
        taxAmount = cart.getTax();
        tipAmount = cart.getTip();
        discountAmount = cart.getDiscount();
        // The discount rate is formatted once on the way in by formatAmount and again on every
        // read by formatAmountText.
        discountPercent = TransactionDetailFactory.formatAmount(cart.getDiscountRate());
        subtotal = cart.getSubtotal();

        // Stored as text by String.valueOf at construction, so later changes to the merchant
        // defaults do not reach this sale.
        defaultTaxRate = String.valueOf(merchant.getSalesRegisterDefaults().getDefaultTaxRate());
    }

    public final Money getSubtotal() {
        return subtotal;
    }

    public final String getDiscountPercent() {
        return TransactionDetailFactory.formatAmountText(discountPercent);
    }

    public final Money getDiscountAmount() {
        return discountAmount;
    }

    public final String getDefaultTaxRate() {
        return defaultTaxRate;
    }

    public final Money getTaxAmount() {
        return taxAmount;
    }

    public final Money getTotalAmount() {
        return totalAmount;
    }

    public final Money getTipAmount() {
        return tipAmount;
    }
}
