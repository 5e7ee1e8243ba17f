package com.amazon.localregister.android.adapter;

/**
 * One row of the bottom line report; deeper rows are nested as children and drawn inside it.
 */
final class BottomLineRow {
    final String description;
    final double amount;
    final BottomLineLevel level;
    final boolean highlighted;
    final BottomLineRow[] children;

    BottomLineRow(String description, double amount, BottomLineLevel level, boolean highlighted,
            BottomLineRow... children) {
        this.description = description;
        this.amount = amount;
        this.level = level;
        this.highlighted = highlighted;
        this.children = children;
    }
}
