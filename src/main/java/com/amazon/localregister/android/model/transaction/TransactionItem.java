/*
 * Item record with public fields and matching getters. The constructor starts categories and
 * variants as empty lists, so callers can add to them without null checks. Id, name, image, tax
 * override and price start null.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Price;
import com.amazon.localregister.android.model.cart.Variant;

import java.util.ArrayList;
import java.util.List;

public class TransactionItem {
    public String id;
    public String name;
    public String image;
    /**
     * Null unless an override is assigned.
     */
    public String taxRateOverride;
    public List<String> categories;
    public List<Variant> variants;
    public Price price;

    public TransactionItem() {
        categories = new ArrayList<>();
        variants = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTaxRateOverride() {
        return taxRateOverride;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public List<String> getCategories() {
        return categories;
    }

    public Price getPrice() {
        return price;
    }
}
