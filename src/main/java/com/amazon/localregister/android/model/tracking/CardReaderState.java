/*
 * Tracks one card reader's battery level and decides when a low level should be reported. Call
 * updateState with each reading, then shouldReport, and after sending a report call
 * updateOnReport, which stores the current level so the same threshold is not reported again. A
 * reading from a different reader uid resets everything, including the reported level.
 */
package com.amazon.localregister.android.model.tracking;

public final class CardReaderState {
    /**
     * Thresholds run from high to low, and isLevelReportable depends on that order.
     */
    private static final int[] magtekThresholds = {10, 5, 2};
    private static final int[] bbPosThreshold = {25, 10, 2};
    private String readerUid;
    private ReaderType readerType;
    private int batteryLevel;
    /**
     * Level at the last report; 0 means no report since the reader changed or a BBPOS recharge was
     * seen.
     */
    private int reportedLevel;
    private long updateTime;

    public final int getBatteryLevel() {
        return batteryLevel;
    }

    public final ReaderType getReaderType() {
        return readerType;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final String getReaderUid() {
        return readerUid;
    }

    public final void updateState(final String uid, final ReaderType type, final int battery) {
        if (readerUid == null || !readerUid.equals(uid)) {
            readerUid = uid;
            readerType = type;
            batteryLevel = battery;
            reportedLevel = 0;
            updateTime = System.currentTimeMillis();
        } else {
            // For BBPOS only, a rise of more than 5 points, e.g. 8 to 20, counts as a recharge and
            // re-enables low-level reports.
            if (battery > batteryLevel && Math.abs(batteryLevel - battery) > 5 && type == ReaderType.BBPOS) {
                reportedLevel = 0;
            }
            batteryLevel = battery;
            updateTime = System.currentTimeMillis();
        }
    }

    public final void updateOnReport() {
        reportedLevel = batteryLevel;
    }

    public final boolean shouldReport() {
        boolean report = false;
        if (readerType == null) {
            return report;
        }
        switch (readerType) {
            case MAGTEK:
                report = isLevelReportable(magtekThresholds);
                break;
            case BBPOS:
                report = isLevelReportable(bbPosThreshold);
                break;
            // MIURA falls here and is never reported.
            default:
                break;
        }
        return report;
    }

    private boolean isLevelReportable(final int[] thresholds) {
        boolean report = false;
        // MAGTEK example: battery 4, reportedLevel 8 passes 10, fails 8>10, then reports at 5
        // since 8>5. After updateOnReport, battery 4 stops at 2 because 4>2, so nothing is
        // reported.
        for (int threshold : thresholds) {
            if (batteryLevel > threshold) {
                break;
            }
            if (reportedLevel == 0 || reportedLevel > threshold) {
                report = true;
                break;
            }
        }
        return report;
    }

    public enum ReaderType {
        MAGTEK,
        BBPOS,
        MIURA
    }
}
