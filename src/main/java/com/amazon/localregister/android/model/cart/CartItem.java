package com.amazon.localregister.android.model.cart;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.Price;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A logical representation of a cart item.
 */
public final class CartItem extends TransactionItem {

    /**
     * Factory method to create a <tt>CartItem</tt> based on the given <tt>CatalogItem</tt>
     * and <tt>Variant</tt>
     * @param catalogItem The catalog item for this cart item
     * @param selectedVariant The variant selected by the user from the catalogItem
     */
    public static CartItem createInstance(final CatalogItem catalogItem, final Variant selectedVariant) {
        // A round trip through JSON builds a separate object, so edits to the cart item do not
        // reach the catalog item.
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        final CartItem item = gson.fromJson(gson.toJson(catalogItem), CartItem.class);
        final List<String> categories = new ArrayList<>();
        // getCategories must not be null. Ids are replaced by category names, and unknown ids and
        // the "ALL" category are dropped.
        for (String categoryId : item.getCategories()) {
            final Category category = Merchant.getInstance().getCategoryById(categoryId);
            if (category != null && !"ALL".equals(category.getId())) {
                categories.add(category.getName());
            }
        }
        item.categories = categories;
        // The catalog's variant list is stored without a copy here. It is the list of choices, not
        // the selected variant.
        item.catalogVariants = catalogItem.getVariants();
        // setVariant makes its own clone, so the variant stored is never the caller's instance.
        item.setVariant(gson.fromJson(gson.toJson(selectedVariant), Variant.class));

        return item;
    }

    /**
     * Starts with a single variant holding the given amount and quantity.
     */
    public CartItem(final String name, final Money amount, final float quantity) {
        this.name = name;
        this.variants.add(new Variant(amount, quantity));
    }

    public interface CartItemListener {
        void onCartItemChanged();
    }

    @Expose(serialize = false, deserialize = false)
    private CartItemListener listener;
    @Expose(serialize = false, deserialize = false)
    private double discountRate;
    @Expose(serialize = false, deserialize = false)
    private List<Variant> catalogVariants = new ArrayList<>();
    @Expose(serialize = false, deserialize = false)
    private boolean generatedName;

    public final void setListener(final CartItemListener cartItemListener) {
        // Null is ignored. Call removeListener to detach.
        if (cartItemListener != null) {
            listener = cartItemListener;
        }
    }

    public final void removeListener() {
        listener = null;
    }

    public final List<Variant> getCatalogVariants() {
        return catalogVariants;
    }

    public final void setVariant(final Variant selectedVariant) {
        // After this call there is always exactly one variant, and getSelectedVariant reads index
        // 0. The clone takes this item's discount rate and tax override, so both carry over to a
        // newly chosen variant.
        variants.clear();
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        final Variant variantClone = gson.fromJson(gson.toJson(selectedVariant), Variant.class);
        variantClone.setDiscountRate(discountRate);
        variantClone.setTaxRateOverride(taxRateOverride);
        variants.add(variantClone);
        notifyListeners();
    }

    private void notifyListeners() {
        if (listener != null) {
            listener.onCartItemChanged();
        }
    }

    /**
     * Gets the <tt>Price</tt> model object of this item.
     * @return The reference to the actual <tt>price</tt> field
     */
    public final Price getItemPrice() {
        return price;
    }

    public final Variant getSelectedVariant() {
        // Throws IndexOutOfBoundsException if no variant is set.
        return variants.get(0);
    }

    @Override
    public final String getImage() {
        return image;
    }

    /**
     * Gets the <tt>Money</tt> model object for current price of the selected <tt>Variant</tt>.
     */
    public final Money getPriceValue() {
        final Variant selectedVariant = getSelectedVariant();
        return selectedVariant.getPrice();
    }

    public final void setName(final String name) {
        this.name = name;
        notifyListeners();
    }


     /**
     * Sets the name without notifying the listener.
     *
     * @param name The name to set for the item
     */
    final void setNameDoNotNotify(final String name) {
        this.name = name;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return getSelectedVariant().getDesc();
    }

    /**
     * This method sets the price of this <tt>CartItem</tt> based on the specified price. Note that
     * the selected <tt>Variant</tt> must be set prior to calling this method.
     * @param price The price in <tt>Money</tt> to be set
     */
    public final boolean setPrice(final Money price) {
        final Variant selectedVariant = getSelectedVariant();
        if (selectedVariant.setPrice(price)) {
            notifyListeners();
            return true;
        }
        return false;
    }

    /**
     * Passing notify as false lets callers change several values before a single notification.
     */
    public final void setTaxEnabled(final boolean enabled, final boolean notify) {
        getSelectedVariant().setTaxEnabled(enabled);
        if (notify) {
            notifyListeners();
        }
    }

    public final boolean getTaxEnabled() {
        return getSelectedVariant().getTaxEnabled();
    }

    public final void setQuantity(final float quantity) {
        getSelectedVariant().setQty(quantity);
        notifyListeners();
    }

    /**
     * Gets the quantity of the selected <tt>Variant</tt> of this <tt>CartItem</tt>
     * @return The quantity for sale of this <tt>CartItem</tt>
     */
    public final float getQuantity() {
        return getSelectedVariant().getSale().getQty();
    }

    final void setDiscountRate(final double value) {
        // Kept on the item as well, so a later setVariant applies the same rate to the new
        // variant.
        discountRate = value;
        final Variant selectedVariant = getSelectedVariant();
        selectedVariant.setDiscountRate(value);
        notifyListeners();
    }

    /**
     * Gets the discount for sale of this <tt>CartItem</tt>
     * @return The discount for sale of this <tt>CartItem</tt>
     */
    public final Money getDiscount() {
        return getSelectedVariant().getSale().getDiscount();
    }

    /**
     * Return the sale amount for this CartItem
     * @return amount = sale price * quantity
     */
    public final Money getPriceTimesQuantity() {
        return getSelectedVariant().getSale().getAmount();
    }

    /**
     * Gets the discounted and taxed total for sale of this <tt>CartItem</tt>
     * @return The discounted and taxed total for sale  of this <tt>CartItem</tt>
     */
    public final Money getDiscountedTaxedTotal() {
        return getSelectedVariant().getSale().getDiscountedTaxedTotal();
    }

    /**
     * Gets the tax for sale of this <tt>CartItem</tt>
     * @return The tax cost for the sale of this <tt>CartItem</tt>
     */
    public final Money getTax() {
        return getSelectedVariant().getSale().getTax();
    }

    /**
     * Set the name generated flag value for this cart item.
     * @param isNameGenerated
     *      Whether the name is generated or not.
     */
    public final void setGeneratedName(final boolean isNameGenerated) {
        generatedName = isNameGenerated;
    }

    /**
     * @return
     *      whether or not the name was generated.
     */
    public final boolean getGeneratedName() {
        return generatedName;
    }


}
