/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.amazon.localregister.android.util;

public final class EmptyUtils {
}
