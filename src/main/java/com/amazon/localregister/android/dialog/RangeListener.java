/*
 * Receives the chosen busy window size and its display label.
 */
package com.amazon.localregister.android.dialog;

import com.amazon.localregister.android.BusyWindowSize;

public interface RangeListener {
    void onRangeChosen(BusyWindowSize windowSize, String title);
}
