/*
 * Shows a calendar for picking a start and end date and reports the result to the host activity.
 * The dialog implements the calendar's own range callback, stores each range in startDate and
 * endDate, and enables accept when either end is set. Accept passes both dates to the activity's
 * DateRangeListener, while close, cancel and a system cancel each report onCancelled. Callers may
 * preset the public dates and selectionMode before the dialog is shown.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.view.AmazonCalendarView;
import com.amazon.localregister.android.view.SelectionMode;

import java.util.Date;

public class DateRangeDialog extends BaseDialog
        implements com.amazon.localregister.android.view.DateRangeListener {
    public Date startDate;
    public Date endDate;
    public SelectionMode selectionMode = SelectionMode.SELECT_START;
    private View acceptButton;
    DateRangeListener listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement this package's DateRangeListener, which is a different
        // interface from the calendar listener this class implements.
        listener = (DateRangeListener)activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dialog_calendar, container);
        return contentView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View closeButton = contentView.findViewById(R.id.close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    dismiss();
                    listener.onCancelled();
                }
            });
        }

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                dismiss();
                listener.onCancelled();
            }
        });

        acceptButton = contentView.findViewById(R.id.accept);
        acceptButton.setEnabled(false);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                listener.onDatesSelected(startDate, endDate);
            }
        });

        AmazonCalendarView calendar = ((AmazonCalendarView) contentView.findViewById(R.id.calendar));
        // The maximum date is the current moment, so future days cannot be chosen.
        calendar.setMaxDate(System.currentTimeMillis());
        calendar.setOnDateClickedListener(this);
        calendar.listView.setVisibility(View.VISIBLE);
        calendar.selectStartDate();
        calendar.setSelectionMode(selectionMode);
        // Preset dates are restored onto the calendar only when they are non-null.
        if (startDate != null) {
            calendar.setStartDate(startDate);
        }
        if (endDate != null) {
            calendar.setEndDate(endDate);
        }
    }

    @Override
    public final void onRangeSelected(Date start, Date end) {
        this.startDate = start;
        this.endDate = end;
        // Accept stays disabled only when both dates are null; a start date alone is enough to
        // enable it.
        if (start == null && end == null) {
            acceptButton.setEnabled(false);
        } else {
            acceptButton.setEnabled(true);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCancelled();
    }
}
