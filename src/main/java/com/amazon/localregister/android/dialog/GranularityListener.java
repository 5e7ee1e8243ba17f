/*
 * Receives the index of the granularity option the user tapped.
 */
package com.amazon.localregister.android.dialog;

public interface GranularityListener {
    void onGranularityChosen(int position);
}
