package com.amazon.localregister.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.dialog.DateRangeListener;
import com.amazon.localregister.android.dialog.GranularityDialog;
import com.amazon.localregister.android.dialog.GranularityListener;
import com.amazon.localregister.android.dialog.RangeDialog;
import com.amazon.localregister.android.dialog.RangeListener;
import com.amazon.localregister.android.util.AppUtils;

import java.util.Date;

/**
 * Phone reports screen. Instead of the tablet's action bar toggles, two buttons under the pager
 * open list dialogs: one for the period or date range, one for the busy window size.
 */
public class ReportsPhoneActivity extends BaseReportsActivity implements GranularityListener,
        RangeListener, DateRangeListener {

    private TextView granularityButton;
    private TextView windowSizeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        granularityButton = (TextView) findViewById(R.id.btn_report_granularity);
        granularityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The dialog lists the labels the tablet toggle shows for this report and reports
                // back only the row index.
                Bundle args = new Bundle();
                args.putStringArray("GRANULARITY_OPTIONS", getGranularityLabels(getCurrentReport()));
                GranularityDialog dialog = new GranularityDialog();
                dialog.setArguments(args);
                dialog.show(fragmentManager, "granularity_dialog");
            }
        });

        windowSizeButton = (TextView) findViewById(R.id.btn_report_window_size);
        windowSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new RangeDialog().show(fragmentManager, "range_dialog");
            }
        });

        updateButtons();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateButtons();
    }

    @Override
    public final void onGranularityChosen(int position) {
        ReportQuestion query = getCurrentReport();
        // The index maps back the same way getGranularityLabels built the list. Custom opens the
        // date picker and is applied in onDatesSelected.
        if (isGranularityReport(query)) {
            ReportPeriod newGranularity = ReportPeriod.fromIndex(position, isSalesReport(query));
            if (ReportPeriod.Custom == newGranularity) {
                AppUtils.showDateRangePicker(this, null, null, false);
            } else {
                setCompareGranularity(newGranularity);
            }
        } else {
            RecentDateRange newRange = RecentDateRange.fromIndex(position, isItemizedReport(query));
            if (RecentDateRange.Custom == newRange) {
                AppUtils.showDateRangePicker(this, null, null, false);
            } else {
                setGranularity(newRange);
            }
        }
        updateButtons();
    }

    @Override
    public final void onRangeChosen(BusyWindowSize windowSize, String title) {
        setWindowSize(windowSize);
        windowSizeButton.setText(title);
    }

    @Override
    public final void onDatesSelected(Date startDate, Date endDate) {
        // Stored before Custom is chosen, so the dates are in place when listeners are notified.
        this.startDate = startDate;
        this.endDate = endDate;
        if (isGranularityReport(getCurrentReport())) {
            setCompareGranularity(ReportPeriod.Custom);
        } else {
            setGranularity(RecentDateRange.Custom);
        }

        notifyDateRangeChanged();
        updateButtons();
    }

    @Override
    public final void onCancelled() {
        // Shows the choice that was current before the date picker opened.
        updateButtons();
    }

    private String[] getGranularityLabels(ReportQuestion query) {
        return isGranularityReport(query)
                ? ReportPeriod.getLabels(context, isSalesReport(query))
                : RecentDateRange.getLabels(context, isItemizedReport(query));
    }

    /**
     * Only the button the current report uses is shown, labelled with the current choice.
     */
    private void updateButtons() {
        ReportQuestion query = getCurrentReport();
        if (isTimeBusyReport(query)) {
            granularityButton.setVisibility(View.GONE);
            windowSizeButton.setVisibility(View.VISIBLE);
            windowSizeButton.setText(windowSize.labelRes);
        } else {
            windowSizeButton.setVisibility(View.GONE);
            granularityButton.setVisibility(View.VISIBLE);
            granularityButton.setText(isGranularityReport(query)
                    ? getCompareGranularity(query).labelRes
                    : getGranularity(query).labelRes);
        }
    }
}
