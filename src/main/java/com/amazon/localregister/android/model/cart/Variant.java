/*
 * Holds one sellable variant's price and a derived ItemSale with its quantity, amount, discount,
 * tax and discounted taxed total. Every change to price, quantity, discount rate, tax flag or tax
 * rate calls recalculateSale, so the sale figures stay in step with the inputs. The tax rate comes
 * either from an override string or from the merchant's default rate. The fields marked @Expose
 * with both flags false are kept out of Gson input and output when Gson is set to honor Expose
 * annotations.
 */
package com.amazon.localregister.android.model.cart;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.transaction.ItemSale;
import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class Variant {
    private String desc;

    @Expose(deserialize = false, serialize = false)
    private double discountRate;
    private String id;

    private Integer index;

    private Money price = new Money();
    private ItemSale sale = new ItemSale();

    @Expose(deserialize = false, serialize = false)
    private boolean taxEnabled = true;

    @Expose(deserialize = false, serialize = false)
    private double taxRate;

    /**
     * Leaves taxRate at 0 until setTaxRateOverride is called, so a variant built this way, for
     * example by Gson, is untaxed until then.
     */
    public Variant() {
        super();
        this.taxEnabled = true;
    }

    /**
     * Reads the merchant's default tax rate, and setQty then computes the sale figures.
     */
    public Variant(final Money price, final float qty) {
        this();
        this.price = price;
        taxRate = Merchant.getInstance().getSalesRegisterDefaults().getDefaultTaxRate();
        this.setQty(qty);
    }

    /**
     * Null or empty falls back to the merchant default. Any other value is parsed as a percentage,
     * so "8.25" means 8.25%, and a non-numeric string throws NumberFormatException.
     */
    public final void setTaxRateOverride(final String taxRateOverride) {
        this.taxRate = StringUtils.isEmpty(taxRateOverride)
                ? Merchant.getInstance().getSalesRegisterDefaults().getDefaultTaxRate() : Double.parseDouble(taxRateOverride);
        this.recalculateSale();
    }

    public final void setDiscountRate(final double discountRate) {
        this.discountRate = discountRate;
        this.recalculateSale();
    }

    public final String getId() {
        return this.id;
    }

    public final Money getPrice() {
        return this.price;
    }

    public final void setTaxEnabled(final boolean taxEnabled) {
        this.taxEnabled = taxEnabled;
        this.recalculateSale();
    }

    public final boolean getTaxEnabled() {
        return this.taxEnabled;
    }

    public final ItemSale getSale() {
        return this.sale;
    }

    /**
     * Returns false and keeps the old price and sale figures when the price fails the cash-limit
     * check.
     */
    public final boolean setPrice(final Money price) {
        boolean updated = false;
        if (TransactionDetailFactory.isWithinCashLimit(price)) {
            this.price = price;
            this.recalculateSale();
            updated = true;
        }
        return updated;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(final String desc) {
        this.desc = desc;
    }

    public final Integer getIndex() {
        return this.index;
    }

    public final void setIndex(final int index) {
        this.index = index;
    }

    public String getVarianFullName() {
        return this.getDesc() + ": " + this.getPrice().toCurrencyString();
    }

    public final void setQty(final float qty) {
        this.sale.setQty(qty);
        this.recalculateSale();
    }

    /**
     * A quantity of 0 is forced to 1. Example: price 10.00, quantity 2, discount rate 10 and tax
     * rate 8 give amount 20.00, discount 2.00, tax (20.00 - 2.00) × 0.08 = 1.44 and total 19.44.
     */
    private void recalculateSale() {
        if (this.sale == null) {
            this.sale = new ItemSale();
        }

        if (this.sale.getQty() == 0f) {
            this.sale.setQty(1);
        }

        this.sale.setAmount(price.multiply(this.sale.getQty()));

        // Dividing a BigDecimal by 100 always gives an exact result, so no rounding mode is
        // needed.
        this.sale.setDiscount(this.sale.getAmount().multiply(BigDecimal.valueOf(this.discountRate).divide(new BigDecimal("100"))));

        // Tax is charged on the amount after the discount.
        if (this.taxEnabled) {
            this.sale.setTax(this.sale.getAmount().subtruct(this.sale.getDiscount()).multiply(BigDecimal.valueOf(this.taxRate).divide(new BigDecimal("100"))));
        } else {
            this.sale.setTax(new Money());
        }

        this.sale.setDiscountedTaxedTotal(this.sale.getAmount().subtruct(this.sale.getDiscount()).add(this.sale.getTax()));
    }

}
