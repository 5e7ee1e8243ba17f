/*
 * Mutable holder of one item's sale figures: a quantity and four Money amounts. Nothing links
 * them, and setters store whatever is given. Money fields stay null until set.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Money;

public final class ItemSale {
    /**
     * A float, so fractional quantities such as 1.5 can be stored.
     */
    private float qty;
    private Money amount;
    private Money discountedTaxedTotal;
    private Money tax;
    private Money discount;

    public final float getQty() {
        return qty;
    }

    public final void setQty(final float qty) {
        this.qty = qty;
    }

    public final Money getAmount() {
        return amount;
    }

    public final void setAmount(final Money amount) {
        this.amount = amount;
    }

    public final Money getDiscountedTaxedTotal() {
        return discountedTaxedTotal;
    }

    public final void setDiscountedTaxedTotal(final Money discountedTaxedTotal) {
        this.discountedTaxedTotal = discountedTaxedTotal;
    }

    public final Money getTax() {
        return tax;
    }

    public final void setTax(final Money tax) {
        this.tax = tax;
    }

    public final Money getDiscount() {
        return discount;
    }

    public final void setDiscount(final Money discount) {
        this.discount = discount;
    }
}
