/*
 * Holds the register's list of cart items together with sale-wide settings (discount rate, tax
 * on/off, custom tax rate, tip) and the state of the current payment. Each setter pushes its value
 * down into every item and keeps it for items added later, then tells registered listeners. The
 * cart registers itself as listener on each item it adds, so a change inside an item is passed on
 * as a cart change. Totals are sums of per-item figures that each item's selected Variant
 * computes, and the grand total adds the tip on top. Choosing a payment method makes a new random
 * idempotency key, and clearPaymentInfo or clear resets it.
 */
package com.amazon.localregister.android.model.cart;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.model.payment.PaymentResponseInterface;
import com.amazon.localregister.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SimpleCart implements CartItem.CartItemListener, Iterable<CartItem> {
    private CashPayment cashPayment;

    private CartItem currentItem;
    private String customTax;
    private double discountRate;

    /**
     * Replaced by a new random UUID on every setPaymentMethod call, including a call with null,
     * and reset to null by clearPaymentInfo.
     */
    private String idempotencyKey;
    private PaymentMethod paymentMethod;

    private PaymentResponseInterface paymentResponse;
    /**
     * Set by setSaleCancelled, reset to false by clear and whenever a non-null payment method is
     * chosen.
     */
    protected boolean saleCleared;
    private boolean taxEnabled = true;

    private Money tip = new Money();
    private final List<CartListener> listeners = new ArrayList<>();
    private final List<CartItem> items = new ArrayList<>();

    /**
     * Package-private, so carts can only be created from within this package.
     */
    SimpleCart() {
    }

    /**
     * For items whose getTaxRateOverride is empty, passes null to the variant, which Variant turns
     * into the merchant default rate. Any custom cart tax on those items is dropped here, not
     * reapplied.
     */
    public final void refreshCart() {
        for (final CartItem item : this.items) {
            if (StringUtils.isEmpty(item.getTaxRateOverride())) {
                item.getSelectedVariant().setTaxRateOverride(null);
            }
        }
        this.notifyListeners();
    }

    public final void addListener(final CartListener listener) {
        this.listeners.add(listener);
    }

    public final void removeListener(final CartListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The list is iterated directly, so a listener must not add or remove listeners from inside
     * onCartChanged.
     */
    private void notifyListeners() {
        for (final CartListener listener : this.listeners) {
            listener.onCartChanged();
        }
    }

    public String getIdempotencyKey() {
        return this.idempotencyKey;
    }

    /**
     * itemId must not be null. The int cast runs on each running sum, so fractional quantities are
     * cut as they go: quantities 1.5 and 2.5 give (int)1.5 = 1, then (int)(2.5 + 1) = 3.
     */
    public final int getItemsCount(final String itemId) {
        int count = 0;
        for (final CartItem item : this.items) {
            count = itemId.equals(item.getId()) ? (int) (item.getQuantity() + count) : count;
        }

        return count;
    }

    public final int size() {
        return this.items.size();
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Returns the live list, so adding or removing through it skips listener setup and
     * notifications.
     */
    public final List<CartItem> getItems() {
        return this.items;
    }

    public final String getCustomTax() {
        return this.customTax;
    }

    /**
     * Only items without their own override take the cart rate. A null or empty value makes
     * Variant fall back to the merchant default.
     */
    public final void setCustomTax(final String customTax) {
        this.customTax = customTax;
        for (final CartItem item : this.items) {
            if (StringUtils.isEmpty(item.getTaxRateOverride())) {
                item.getSelectedVariant().setTaxRateOverride(customTax);
            }
        }
        this.notifyListeners();
    }

    public void setTaxEnabled(final boolean taxEnabled) {
        this.taxEnabled = taxEnabled;
        for (final CartItem item : this.items) {
            item.setTaxEnabled(taxEnabled, false);
        }
        this.notifyListeners();
    }

    public boolean getTaxEnabled() {
        return this.taxEnabled;
    }

    /**
     * If the new item's variant id is non-empty and matches an existing item's variant, only that
     * item's quantity rises by one and itemToAdd is dropped. Example: adding an item of quantity 3
     * whose variant is already in the cart raises the existing quantity by 1, not by 3. Otherwise
     * the new item takes the cart's discount, tax flag and custom tax before joining the list.
     * Listeners are notified in both cases.
     */
    public final void addItem(final CartItem itemToAdd) {
        final Variant variant = itemToAdd.getSelectedVariant();
        String variantId = variant.getId();
        boolean merged = false;
        if (!StringUtils.isEmpty(variantId)) {
            for (final CartItem existingItem : this.items) {
                final String existingVariantId = existingItem.getSelectedVariant().getId();
                if (variantId.equals(existingVariantId)) {
                    existingItem.setQuantity(existingItem.getQuantity() + 1);
                    merged = true;
                    break;
                }
            }
        }

        if (!merged) {
            if (StringUtils.isEmpty(itemToAdd.getName())) {
                itemToAdd.setGeneratedName(true);
            }
            itemToAdd.setDiscountRate(this.discountRate);
            itemToAdd.setTaxEnabled(this.taxEnabled, false);
            if (!StringUtils.isEmpty(this.customTax)) {
                final String taxRateOverride = itemToAdd.getTaxRateOverride();
                if (StringUtils.isEmpty(taxRateOverride)) {
                    itemToAdd.getSelectedVariant().setTaxRateOverride(this.customTax);
                }
            }
            this.items.add(itemToAdd);
            // Registered after the item is in the list, so later edits to the item reach cart
            // listeners through onCartItemChanged.
            itemToAdd.setListener(this);
        }
        this.notifyListeners();
    }

    /**
     * The item's listener is detached even when it is not in this cart. Names are renumbered only
     * after a real removal, and listeners are then told twice: once inside fillInBlankNames and
     * once here.
     */
    public final void removeItem(final CartItem itemToRemove) {
        if (itemToRemove != null) {
            itemToRemove.removeListener();
            if (this.items.remove(itemToRemove)) {
                this.fillInBlankNames();
                this.notifyListeners();
            }
        }
    }

    /**
     * Matches are collected first and removed in a second loop, because removing from the list
     * while iterating it would throw ConcurrentModificationException.
     */
    public final void removeItemById(final String itemId) {
        final List<CartItem> itemsToRemove = new ArrayList<>();
        for (final CartItem cartItem : this.items) {
            if (itemId.equals(cartItem.getId())) {
                itemsToRemove.add(cartItem);
            }
        }

        for (final CartItem cartItem : itemsToRemove) {
            this.removeItem(cartItem);
        }
    }

    public final boolean hasItem(final String itemId) {
        for (final CartItem item : this.items) {
            if (itemId.equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every cart item with the updated item's id is removed. Those whose selected variant still
     * exists are replaced by a new item built from the update, and they go through addItem so they
     * pick up the cart's discount, tax flag and custom tax. Items whose variant is gone are
     * removed without replacement.
     */
    public final void updateItem(final CatalogItem updatedItem) {
        final String itemId = updatedItem.getId();

        List<CartItem> itemsToRemove = new ArrayList<>();
        List<CartItem> itemsToAdd = new ArrayList<>();

        for (final CartItem cartItem : this.items) {
            if (itemId.equals(cartItem.getId())) {
                final Variant selectedVariant = cartItem.getSelectedVariant();

                for (final Variant variant : updatedItem.getVariants()) {
                    // Assumes each variant in the update has a non-null id.
                    if (variant.getId().equals(selectedVariant.getId())) {
                        final CartItem newItem = CartItem.createInstance(updatedItem, variant);
                        itemsToRemove.add(cartItem);
                        itemsToAdd.add(newItem);
                    }
                }

                // A matched item is queued twice. The second removeItem call only detaches its
                // listener again, because list removal then finds nothing.
                itemsToRemove.add(cartItem);
            }
        }

        for (final CartItem cartItem : itemsToRemove) {
            this.removeItem(cartItem);
        }

        for (final CartItem cartItem : itemsToAdd) {
            this.addItem(cartItem);
        }

        itemsToRemove.clear();
        itemsToAdd.clear();
    }

    /**
     * Stops at the first item with a matching id that has no selected variant, returning false
     * without looking at later items. It also returns false whenever the given variant's id is
     * empty.
     */
    public final boolean hasVariation(final CatalogItem item, final Variant variant) {
        final String itemId = item.getId();
        for (final CartItem cartItem : this.items) {
            if (!StringUtils.isEmpty(cartItem.getId()) && cartItem.getId().equals(itemId)) {
                final Variant selectedItmVariant = cartItem.getSelectedVariant();
                if (selectedItmVariant == null) {
                    return false;
                }

                if (StringUtils.isEmpty(variant.getId())) {
                    return false;
                }

                if (variant.getId().equals(selectedItmVariant.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resets the tip and all payment info, including the idempotency key, but leaves the items in
     * the cart.
     */
    public void setSaleCancelled(final boolean cancelled) {
        this.saleCleared = cancelled;
        tip = new Money();
        clearPaymentInfo();
        notifyListeners();
    }

    public final boolean isSaleCleared() {
        return this.saleCleared;
    }

    @Override
    public void onCartItemChanged() {
        this.notifyListeners();
    }

    /**
     * Item listeners are detached before the list is cleared, so discarded items can no longer
     * trigger cart notifications.
     */
    public void clear() {
        for (final CartItem item : this.items) {
            item.removeListener();
        }

        this.items.clear();
        this.saleCleared = false;
        this.discountRate = 0;
        tip = new Money();
        this.clearPaymentInfo();
        this.taxEnabled = true;
        this.customTax = null;
        this.notifyListeners();
    }

    /**
     * Also forgets the current item, not only payment fields.
     */
    protected void clearPaymentInfo() {
        this.cashPayment = null;
        this.currentItem = null;
        this.paymentResponse = null;
        this.paymentMethod = null;
        this.idempotencyKey = null;
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside 0 to size() - 1.
     */
    public CartItem getItem(final int position) {
        final CartItem cartItem = this.items.get(position);
        return cartItem;
    }

    /**
     * Stored as well as pushed to each item, so items added later by addItem get the same rate.
     */
    public void setDiscountRate(final double discount) {
        this.discountRate = discount;
        for (final CartItem item : this.items) {
            item.setDiscountRate(discount);
        }
        this.notifyListeners();
    }

    public double getDiscountRate() {
        return this.discountRate;
    }

    public void setTip(final Money tip) {
        this.tip = tip;
        this.notifyListeners();
    }

    public Money getTip() {
        return this.tip;
    }

    public Money getSubtotalBeforeDiscount() {
        final Money total = new Money();
        for (final CartItem item : this.items) {
            final Money amount = item.getPriceTimesQuantity();
            total.apply(amount);
        }

        return total;
    }

    public Money getDiscount() {
        final Money total = new Money();
        for (final CartItem item : this.items) {
            total.apply(item.getDiscount());
        }

        return total;
    }

    /**
     * Sum of price times quantity over all items, minus the sum of the items' discounts.
     */
    public Money getSubtotal() {
        final Money total = getSubtotalBeforeDiscount();
        return total.subtruct(this.getDiscount());
    }

    public Money getTax() {
        Money total = new Money();
        for (final CartItem cartItem : this.items) {
            total = total.add(cartItem.getTax());
        }
        return total;
    }

    /**
     * The tip is added after the per-item totals, so it is neither discounted nor taxed. Example:
     * item totals 10.80 and 5.40 with a 2.00 tip give 18.20.
     */
    public Money getTotal() {
        Money total = new Money();
        for (final CartItem cartItem : this.items) {
            total = total.add(cartItem.getDiscountedTaxedTotal());
        }
        return total.add(this.tip);
    }

    public PaymentMethod getPaymentMethod() {
        return this.paymentMethod;
    }

    /**
     * Both branches go through setPaymentMethod, so even clearing the cash payment makes a new
     * idempotency key.
     */
    public void setCashPayment(final CashPayment cashPayment) {
        this.cashPayment = cashPayment;
        if (cashPayment == null) {
            this.setPaymentMethod(null);
        } else {
            this.setPaymentMethod(PaymentMethod.CASH);
        }
    }

    /**
     * A non-null method also clears saleCleared, so starting a payment undoes an earlier
     * cancellation.
     */
    protected void setPaymentMethod(final PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            this.saleCleared = false;
        }
        this.idempotencyKey = UUID.randomUUID().toString();
        this.paymentMethod = paymentMethod;
    }

    public CashPayment getCashPayment() {
        return this.cashPayment;
    }

    @Override
    public Iterator<CartItem> iterator() {
        return this.items.iterator();
    }

    public void setCurrentItem(final CartItem currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Numbers blank or generated names by their order among such items. With items named "Coffee",
     * generated, blank, the last two become "Item 1" and "Item 2". setNameDoNotNotify avoids one
     * notification per item, and a single notification is sent at the end.
     */
    public void fillInBlankNames() {
        int spareNameCounter = 1;
        for (final CartItem cartItem : this.items) {
            if (cartItem.getGeneratedName() || StringUtils.isEmpty(cartItem.getName())) {
                cartItem.setNameDoNotNotify("Item " + spareNameCounter);
                cartItem.setGeneratedName(true);
                spareNameCounter++;
            }
        }
        this.notifyListeners();
    }

    public CartItem getCurrentItem() {
        return this.currentItem;
    }

    public void setPaymentResult(final PaymentResponseInterface paymentResult) {
        this.paymentResponse = paymentResult;
    }

    public PaymentResponseInterface getPaymentResponse() {
        return this.paymentResponse;
    }

    public interface CartListener {
        void onCartChanged();
    }

    /**
     * In this class only CASH is assigned, through setCashPayment.
     */
    public enum PaymentMethod {
        SWIPE,
        CREDIT_CARD,
        EMV,
        CASH;
    }
}
