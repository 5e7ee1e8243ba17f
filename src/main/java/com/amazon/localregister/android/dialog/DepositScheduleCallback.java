/*
 * Links DepositFrequencyDialog to its host, which supplies the transfer to preselect and receives
 * the frequency and weekday chosen on OK.
 */
package com.amazon.localregister.android.dialog;

import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DayOfWeek;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DepositFrequency;

public interface DepositScheduleCallback {
    ScheduledTransfer getScheduledTransfer();

    void onScheduleSelected(DepositFrequency depositFrequency, DayOfWeek dayOfWeek);
}
