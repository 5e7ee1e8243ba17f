/*
 * Nesting levels of report rows, plus a divider marker.
 */
package com.amazon.localregister.android.adapter;

enum BottomLineLevel {
    DIVIDER, LEVEL_ONE, LEVEL_TWO, LEVEL_THREE;
}
