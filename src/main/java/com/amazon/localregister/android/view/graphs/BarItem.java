/*
 * Pairs a label with a numeric value for one bar; compareTo orders items by value from largest to
 * smallest, so a sort puts the biggest first.
 */
package com.amazon.localregister.android.view.graphs;

public final class BarItem implements Comparable {
    String label;
    double value;

    public BarItem(String label, double value, byte unused) {
        this(label, value);
    }

    private BarItem(String label, double value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public int compareTo(final Object o) {
        final BarItem item = (BarItem) o;
        return item.value < value ? -1 : item.value > value ? 1 : 0;
    }
}
