package com.amazon.localregister.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.StyleableAttrs;

import java.util.Calendar;
import java.util.Date;

/**
 * Selection state lives in the CalendarAdapter. This view only wires the list and the two mode
 * buttons to it.
 */
public final class AmazonCalendarView extends LinearLayout {
	/** The color read from the first styled attribute of the calendar view. */
	int startColor = Color.BLUE;
	/** The color read from the second styled attribute of the calendar view. */
	int endColor = Color.BLUE;
	/** The drawable read from the third styled attribute of the calendar view. */
	Drawable highlightDrawable;
	/** The calendar adapter that inflates the calendar view. */
	private CalendarAdapter adapter;
	/** The list showing the calendar. */
	public ListView listView;
	
	/** The button used to select the starting date */
	AmazonCalendarCheckableButton startDateButton;
	/** The button used to select the ending date */
	AmazonCalendarCheckableButton endDateButton;

	public AmazonCalendarView(final Context context) {
		super(context);
		initView(context, null);
	}

	public AmazonCalendarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AmazonCalendarView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public final void setOnDateClickedListener(final DateRangeListener rangeListener) {
		// The adapter is created in initView, which every constructor calls, so it is set by the
		// time this runs.
		adapter.rangeListener = rangeListener;
	}

	public final void setMaxDate(final long maxDate) {
		adapter.setMaxDate(maxDate);
	}

	public final void setStartDate(final Date startDate) {
		// startDate must not be null, because getTime() is called on it directly.
		adapter.selectStart(startDate.getTime());
	}

	public final void setEndDate(final Date endDate) {
		adapter.selectEnd(endDate.getTime());
	}

	public final void setSelectionMode(final SelectionMode mode) {
		switch (mode) {
		case SELECT_START:
			selectStartDate();
			break;
		case SELECT_END:
			selectEndDate();
			break;
		default:
			break;
		}
	}

	public final Calendar getSelectedStartDate() {
		// Returns the adapter's field itself, without copying it.
		return adapter.startDate;
	}

	public final Calendar getSelectedEndDate() {
		return adapter.endDate;
	}

	private void initView(final Context context, final AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and added afterwards, so layout params on its root
		// are not applied from XML.
		View child = inflater.inflate(R.layout.amazon_calendar_view, null, false);
		addView(child);

		// Index order: 0 is the start color, 1 the end color, 2 the highlight drawable. Absent
		// attributes keep the field defaults.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.com_amazon_android_CalendarView);
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			final int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:
				startColor = typedArray.getColor(attr, Color.BLUE);
				break;
			case 1:
				endColor = typedArray.getColor(attr, Color.RED);
				break;
			case 2:
				highlightDrawable = typedArray.getDrawable(attr);
				break;
			default:
				break;
			}
		}
		typedArray.recycle();

		final long systemtime = System.currentTimeMillis();
		listView = (ListView) findViewById(R.id.list);
		// The range is fixed once at creation and runs from 1825 days before now up to now.
		adapter = new CalendarAdapter(this, getContext(), systemtime - DateUtils.DAY_IN_MILLIS * 1825, systemtime);
		listView.setAdapter(adapter);
		/* Start scrolled to the last entry of the list */
		listView.setSelection(adapter.getCount() - 1);

		startDateButton = (AmazonCalendarCheckableButton) findViewById(R.id.select_start_date);
		// Clicking either button switches the adapter's mode and reveals the list.
		startDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				selectStartDate();
				listView.setVisibility(View.VISIBLE);
			}
		});

		endDateButton = (AmazonCalendarCheckableButton) findViewById(R.id.select_end_date);
		endDateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				selectEndDate();
				listView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Sets the current selection mode to be that of selection of the starting date.
	 */
	public final void selectStartDate() {
		// The other button is unchecked as this one is checked, so only one shows as checked at a
		// time.
		endDateButton.setChecked(false);
		startDateButton.setChecked(true);
		adapter.selectionMode = SelectionMode.SELECT_START;
	}

	final void selectEndDate() {
		endDateButton.setChecked(true);
		startDateButton.setChecked(false);
		adapter.selectionMode = SelectionMode.SELECT_END;
	}
}
