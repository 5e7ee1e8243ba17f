package com.amazon.localregister.android.model.cart;

import com.amazon.localregister.android.model.Price;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.utils.GsonFactory;
import com.amazon.localregister.android.utils.StringUtils;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * A logical representation of a catalog item.
 */
public final class CatalogItem extends TransactionItem {

    /** PREFIX to be used to generate the catalog item id*/
    private static final String PREFIX = "amzn1.fuse.item.";

    private String imageUploadURL;
    private boolean needsImageUpload;
    private String letter;

    public CatalogItem(final String name, final String itemId) {
        this.name = name;
        // A null or empty id gets a new one, "amzn1.fuse.item." followed by a random 36-character
        // UUID.
        if (StringUtils.isEmpty(itemId)) {
            // create new id.
            this.id = PREFIX + UUID.randomUUID();
        }
        else {
            this.id = itemId;
        }
        // The Price has null Money until setPrice is called, and its ISO string is "USD".
        this.price = new Price(null, "USD");
        // Starts with one empty Variant, so the list is never empty after construction.
        this.variants.add(new Variant());
    }

    public final void setName(final String nameParam) {
        this.name = nameParam;
    }
    public final void setImage(final String image) {
        this.image = image;
    }

    public final void setTaxRateOverride(final String taxRateOverride) {
        this.taxRateOverride = taxRateOverride;
    }

    public final void addVariant(final Variant variant) {
        this.variants.add(variant);
    }

    public final void removeVariant(final Variant variant) {
        // Removes the first element that equals the variant. Nothing changes if none matches.
        this.variants.remove(variant);
    }


    /**
     * Set the price of the item.
     * @param priceParam The price that has to be set for this item
     */
    public final void setPrice(final Price priceParam) {
        this.price = priceParam;
    }

    /**
     * Returns imageUploadURL
     * @return
     *      The URL to which to upload the image of the catalog item
     */
    public final String getImageUploadUrl() {
        return this.imageUploadURL;
    }

    /**
     * Returns needsImageUpload flag
     * @return
     *      Whether this item needs image upload or not
     */
    public final boolean getNeedsImageUpload() {
        return this.needsImageUpload;
    }

    /**
     * Set needsImageUpload flag to indicate whether the image needs to be uploaded
     * @param needsImageUploadParam
     *          The needsImageUpload value
     */
    public final void setNeedsImageUpload(final boolean needsImageUploadParam) {
        this.needsImageUpload = needsImageUploadParam;
    }

    @Override
    public final CatalogItem clone() {
        // A JSON round trip gives independent nested objects, but only the fields Gson writes and
        // reads are copied.
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        return gson.fromJson(gson.toJson(this), CatalogItem.class);
    }

}
