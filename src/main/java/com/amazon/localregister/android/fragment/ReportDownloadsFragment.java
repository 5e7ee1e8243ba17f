/*
 * Shows a screen where the user picks one or both report kinds (transaction history, balance
 * activity), sends them for the chosen date range and logs an analytics event for the click.
 * onActivityCreated wires the views and listeners, then calls onPriceRangeChanged. That method
 * turns the selected RecentDateRange into startDate2 and endDate2, which the send handler formats
 * into the requests. showProgress locks the buttons while a request runs, and
 * ReportDownloadsListener calls hideProgress and updateSendButton to restore them when the request
 * ends.
 */
package com.amazon.localregister.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.request.ReportDownloadsRequest;
import com.amazon.localregister.android.utils.DateFormatUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.view.CheckableLinearLayout;
import com.amazon.localregister.android.view.Refreshable;

import java.util.Calendar;
import java.util.Date;

public final class ReportDownloadsFragment extends BaseReportFragment {

    CheckableLinearLayout transactionHistoryButton;

    CheckableLinearLayout balanceActivityButton;

    /**
     * Bounds of the range sent in requests; they are set only in onPriceRangeChanged and stay null
     * until it has run.
     */
    Date startDate2, endDate2;
    private Button sendButton;
    private TextView dateRangeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept in the field so onActivityCreated and the
        // listeners can look up child views.
        rootView = inflater.inflate(R.layout.fragment_report_downloads, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The date range label may be missing from the inflated layout, so it is null-checked here
        // and wherever it is used; it is visible only in landscape.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        dateRangeView = (TextView) rootView.findViewById(R.id.date_range);
        if (dateRangeView != null) {
            dateRangeView.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
        sendButton = (Button) rootView.findViewById(R.id.btn_send_report);
        sendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each checked report kind starts its own request with its own listener, so with
                // both checked two requests run and showProgress is called twice.
                if (transactionHistoryButton.isChecked()) {
                    showProgress();
                    ReportDownloadsRequest.newTransactionHistoryRequest(context,
                            DateFormatUtils.formatDate(startDate2),
                            DateFormatUtils.formatDate(endDate2),
                            new ReportDownloadsListener(ReportDownloadsFragment.this)).start();
                }
                if (balanceActivityButton.isChecked()) {
                    showProgress();
                    ReportDownloadsRequest.newBalanceActivityRequest(context,
                            DateFormatUtils.formatDate(startDate2),
                            DateFormatUtils.formatDate(endDate2),
                            new ReportDownloadsListener(ReportDownloadsFragment.this)).start();
                }

                // num_days is -1 for preset ranges; for Custom it counts days inclusively from
                // startDate and endDate, e.g. bounds exactly 48 hours apart give 2 + 1 = 3.
                int days = -1;
                if (priceRange == RecentDateRange.Custom) {
                    days = (int) ((endDate.getTime() - startDate.getTime()) / 1000 / 60 / 60 / 24) + 1;
                }
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                String name = getString(reportType.labelRes);
                String granularity = getString(priceRange.labelRes);
                boolean transactionHistory = transactionHistoryButton.isChecked();
                boolean balanceActivity = balanceActivityButton.isChecked();
                // The event is recorded only when the tracker has an analytics manager; otherwise
                // the click goes unlogged.
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("report_download_clicked")
                            .withAttribute("name", name)
                            .withAttribute("granularity", granularity)
                            .withMetric("num_days", Double.valueOf(days))
                            .withAttribute("trans_hist", String.valueOf(transactionHistory))
                            .withAttribute("balance_activity", String.valueOf(balanceActivity)));
                }
            }
        });

        Refreshable refreshListener = new Refreshable() {

            @Override
            public void refresh() {
                updateSendButton();
            }
        };

        balanceActivityButton = (CheckableLinearLayout) rootView.findViewById(R.id.btn_balance_activity);
        balanceActivityButton.setOnCheckChangeListener(refreshListener);
        // A click only toggles the check state; the send button is updated through the
        // check-change listener set above.
        balanceActivityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceActivityButton.toggle();
            }
        });
        transactionHistoryButton = (CheckableLinearLayout) rootView.findViewById(R.id.btn_transaction_history);
        transactionHistoryButton.setOnCheckChangeListener(refreshListener);
        transactionHistoryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                transactionHistoryButton.toggle();
            }
        });
        updateSendButton();
        // Fills startDate2 and endDate2 for the current range; without this call the send handler
        // would pass null dates to formatDate.
        onPriceRangeChanged(priceRange);
    }

    /**
     * Enables sending only while at least one report kind is checked, and switches the label to
     * match.
     */
    void updateSendButton() {
        final boolean checked = transactionHistoryButton.isChecked()
                || balanceActivityButton.isChecked();
        sendButton.setText(checked ? R.string.send_report : R.string.select_a_report_to_download);
        sendButton.setEnabled(checked);
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        // Clears the label and disables the send button and both toggles, so the selection cannot
        // change while a request runs.
        sendButton.setText(null);
        sendButton.setEnabled(false);
        transactionHistoryButton.setEnabled(false);
        balanceActivityButton.setEnabled(false);
    }

    @Override
    protected void hideProgress() {
        super.hideProgress();
        transactionHistoryButton.setEnabled(true);
        balanceActivityButton.setEnabled(true);
        // Restores the send button's label and enabled state from the current check states rather
        // than enabling it unconditionally.
        updateSendButton();
    }

    @Override
    protected void onPriceRangeChanged(RecentDateRange priceRange2) {
        super.onPriceRangeChanged(priceRange2);

        hideProgress();
        String dateRange;
        String reportTitle;
        Calendar[] range;

        switch (priceRange2) {
            case Today:
            case Yesterday:
            case LastWeek:
            case LastMonth:
                range = priceRange2.getRange();
                dateRange = getString(priceRange2.labelRes);
                reportTitle = getString(R.string.report_downloads_capital, dateRange);
                break;
            case Custom:
                Calendar start = Calendar.getInstance();
                Calendar end = (Calendar) start.clone();
                // If either custom date is missing, both bounds fall back to the same current
                // instant.
                if (startDate != null && endDate != null) {
                    start.setTime(startDate);
                    end.setTime(endDate);
                }
                range = new Calendar[] { start, end };
                String[] x = TransactionDetailFactory.formatDateRange(start, end);
                dateRange = getString(R.string.a_hyphen_b, x[0], x[1]);
                reportTitle = getString(R.string.report_downloads_capital, dateRange);
                break;
            // Any other range value is treated as LastWeek for both the bounds and the label.
            default:
                RecentDateRange lw = RecentDateRange.LastWeek;
                range = lw.getRange();
                dateRange = getString(lw.labelRes);
                reportTitle = getString(R.string.report_downloads_capital, dateRange);
                break;
        }

        // Only the first and last entries of the range are read; the Custom branch builds exactly
        // two.
        startDate2 = range[0].getTime();
        endDate2 = range[1].getTime();
        if (dateRangeView != null) {
            dateRangeView.setText(dateRange);
        }
        showReportTitle(reportTitle);
    }

    /**
     * Stores the report type under report_type in the arguments, so it survives fragment
     * re-creation.
     */
    public static BaseReportFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("report_type", type);
        BaseReportFragment fragment = new ReportDownloadsFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
