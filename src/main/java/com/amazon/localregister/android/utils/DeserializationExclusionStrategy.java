package com.amazon.localregister.android.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

/**
 * Excludes fields annotated with {@link Expose} when Gson is deserializing a class
 */
final class DeserializationExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(final FieldAttributes field) {
        // Presence alone decides: an Expose field is skipped on read whatever its flags, keeping
        // the value the object was built with.
        final Expose expose = field.getAnnotation(Expose.class);
        return expose != null;
    }

    @Override
    public boolean shouldSkipClass(final Class<?> clazz) {
        return false;
    }
}
