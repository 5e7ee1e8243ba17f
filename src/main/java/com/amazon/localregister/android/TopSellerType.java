package com.amazon.localregister.android;

/**
 * This type for the {@link WhatIsSellingFragment} to identify the view data type.
 */
public enum TopSellerType {
    /**
     * Constant names are passed as strings to WhatIsSellingFragment, so renaming them changes that
     * value.
     */
    items,
    categories;
}
