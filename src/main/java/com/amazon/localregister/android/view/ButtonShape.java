/*
 * Three constants naming a button's shape: circle, rounded rectangle, rectangle.
 */
package com.amazon.localregister.android.view;

public enum ButtonShape {
    circle,
    roundedRect,
    rect
}
