/*
 * Callback receiving the start and end of a chosen range.
 */
package com.amazon.localregister.android.view;

import java.util.Date;

public interface DateRangeListener {
    void onRangeSelected(Date start, Date end);
}
