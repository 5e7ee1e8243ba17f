/*
 * Which end of a date range the next tapped day sets.
 */
package com.amazon.localregister.android.view;

public enum SelectionMode {
    SELECT_START,
    SELECT_END
}
