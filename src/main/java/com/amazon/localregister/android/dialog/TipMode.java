/*
 * Whether the custom tip is entered in dollars or percent.
 */
package com.amazon.localregister.android.dialog;

enum TipMode {
    DOLLARS,
    PERCENT
}
