package com.amazon.localregister.android.model.merchant;

/**
 * This object maps the subfilter attribute included in transaction filter group config object.
 */
public final class SubFilter {
    /**
     * There are no setters or constructor arguments, so id and name stay null unless set
     * reflectively, such as by a JSON deserializer.
     */
    private String id;
    private String name;

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
