/*
 * Callback that receives the new page index when a page change is reported.
 */
package com.amazon.localregister.android.view;

public interface PageChangeListener {
    void onPageChanged(int newPage);
}
