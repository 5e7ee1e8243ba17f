package com.amazon.localregister.android.model.merchant;

import com.amazon.localregister.android.utils.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.UUID;

/**
 * Immutable after construction: there are no setters, so the id chosen in the constructor is
 * final.
 */
public final class Category {
    // categories added by users automatically get assigned an id with the prefix, as long as it's not been specified
    @Expose(serialize = false, deserialize = false)
    private static final String PREFIX = "amzn1.fuse.category.";
    // this is a hardcoded id for our special built in 'All' category.
    @Expose(serialize = false, deserialize = false)
    public static final String DEFAULT_ID_ALL = "ALL";
    // unique id for this category
    private String id;
    // display title for this category
    private String name;
    private int index;


    /**
     * Instantiate a new category with specified name, unique index in the category list and id
     */
    public Category(final String name, final int index, final String id) {
        this.name = name;
        this.index = index;
        // An id that StringUtils.isEmpty treats as empty is replaced by PREFIX plus a random UUID,
        // so every category ends up with an id.
        if (StringUtils.isEmpty(id)) {
            this.id = PREFIX + UUID.randomUUID();
        } else {
            this.id = id;
        }
    }

    public final int getIndex() {
        return index;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
