package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;

/**
 * Callback interface for handling changes to deposit settings
 */
public interface DepositSettingsCallback {
    /**
     * Close the settings
     */
    void closeSettings();

    /**
     * Displays the schedule transfer picker
     * @param scheduledTransfer the transfer being edited
     */
    void showDepositFrequencyPicker(ScheduledTransfer scheduledTransfer);

    /**
     * Trigger a complete reload of settings after editing
     */
    void reloadSettings();

    /**
     * Opens the one time disbursement screen.
     */
    public void openOneTimeDeposit();
}
