/*
 * Names a graph's two series; ordinal also indexes GraphPanelView's seriesNames.
 */
package com.amazon.localregister.android.view.graphs;

public enum DataSet {
    DataSetOne,
    DataSetTwo,
}
