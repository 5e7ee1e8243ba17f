/*
 * Empty final class that declares no fields or methods.
 */
package com.amazon.localregister.android;

public final class ResourceIds {
}
