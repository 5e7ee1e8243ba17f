/*
 * During serialization, tells Gson to skip every field that carries the Expose annotation, and
 * never skips whole classes.
 */
package com.amazon.localregister.android.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

/**
 * Excludes fields when Gson is serializing a class
 */
final class SerializationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(final FieldAttributes field) {
        // Only the annotation's presence counts; its serialize flag is never read.
        return field.getAnnotation(Expose.class) != null;
    }

    @Override
    public boolean shouldSkipClass(final Class<?> clazz) {
        return false;
    }
}
