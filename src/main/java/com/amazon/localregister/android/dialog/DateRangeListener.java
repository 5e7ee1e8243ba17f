/*
 * Callbacks to the host: picked date range, or cancelled picker.
 */
package com.amazon.localregister.android.dialog;

import java.util.Date;

public interface DateRangeListener {
    void onDatesSelected(Date startDate, Date endDate);
    void onCancelled();
}
