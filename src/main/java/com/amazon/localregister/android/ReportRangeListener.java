/*
 * Callback for range choices: a preset, a period, a busy window, or a custom from/to date pair.
 */
package com.amazon.localregister.android;

import java.util.Date;

public interface ReportRangeListener {
    void onPresetSelected(RecentDateRange selected);
    void onPeriodSelected(ReportPeriod selected);
    void onBusyWindowSelected(BusyWindowSize windowSize);
    void onCustomRangeSelected(Date from, Date to);
}
