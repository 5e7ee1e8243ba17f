/*
 * Declares an empty public final class with no fields, methods or behavior.
 */
package com.amazon.android.location;

public final class LocationNamespace {
}
