/*
 * Frame layout that inflates a calendar button layout into itself and shows either a default text
 * or a month, weekday and day block, and that can be checked so state selectors can give it a
 * checked look. All three constructors run initView, which reads the default text and title from
 * styled attributes, looks up the child views and then calls setDate(null) so the default text
 * shows first. setChecked and toggle change the flag that onCreateDrawableState turns into
 * state_checked, while setDate swaps which of the two views is visible.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.StyleableAttrs;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AmazonCalendarCheckableButton extends FrameLayout implements Checkable {
	/**
	 * Merged into the drawable state while checked, so state-list drawables with state_checked
	 * match this view.
	 */
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
	/**
	 * In the default locale "MMMM" gives the full month name, "EEEE" the full weekday name and "d"
	 * the day of month without a leading zero, so one date gives text like "March", "TUESDAY"
	 * (upper-cased in setDate) and "5".
	 */
	private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	private final SimpleDateFormat dayOfWeekFormat = new SimpleDateFormat("EEEE");
	private final SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	private TextView monthView;
	private TextView dayOfWeekView;
	private TextView dayView;
	private TextView defaultTextView;
	private ViewGroup dateContainer;

	/** {@link #defaultText} is the text that is shown while no date is set (see {@link #setDate(Date)}).
	 * It gets initialized and used in {@link #initView(Context, AttributeSet)} */
	private String defaultText;
	/** {@link #title} is displayed in the title view of the button.
	 * It gets used in {@link #initView(Context, AttributeSet)} */
	private String title; 
	private boolean checked;

	public AmazonCalendarCheckableButton(final Context context) {
		super(context);
		initView(context, null);
	}

	public AmazonCalendarCheckableButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public AmazonCalendarCheckableButton(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(final Context context, final AttributeSet attrs) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view means the returned view is this layout, so the findViewById calls
		// below search its own inflated children.
		final View amazonCalendarButton = inflater.inflate(R.layout.amazon_calendar_button_view, this, true);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.com_amazon_android_CalendarViewButtons);
		// Only attributes actually set are visited: index 0 fills defaultText and index 1 fills
		// title, and any other index is ignored, so an unset attribute leaves its field null.
		for (int i = 0; i < typedArray.getIndexCount(); i++) {
			final int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:
				defaultText = typedArray.getString(attr);
				break;
			case 1:
				title = typedArray.getString(attr);
				break;
			default:
				break;
			}
		}
		// The TypedArray is recycled once both strings are read and must not be touched after
		// this.
		typedArray.recycle();

		defaultTextView = (TextView) amazonCalendarButton.findViewById(R.id.default_text);        
		dateContainer = (ViewGroup) amazonCalendarButton.findViewById(R.id.date_container);
		monthView = (TextView) amazonCalendarButton.findViewById(R.id.month);
		dayOfWeekView = (TextView) amazonCalendarButton.findViewById(R.id.day_of_week);
		dayView = (TextView) amazonCalendarButton.findViewById(R.id.day);
		((TextView) amazonCalendarButton.findViewById(R.id.title)).setText(title);

		defaultTextView.setText(defaultText);
		// Must run after the view lookups above, since setDate changes the visibility of
		// defaultTextView and dateContainer.
		setDate(null);
	}

	@Override
	public final void setChecked(final boolean isChecked) {
		// Setting the same value again does nothing, so there is no redundant drawable refresh.
		if (checked != isChecked) {
			checked = isChecked;
			refreshDrawableState();
		}
	}

	@Override
	public final boolean isChecked() {
		return checked;
	}

	@Override
	public final void toggle() {
		setChecked(!checked);
	}

	@Override
	protected final int[] onCreateDrawableState(final int extraSpace) {
		// One extra slot is asked for so mergeDrawableStates has room to add state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}

		return drawableState;
	}

	public final void setDate(final Date date) {
		// With a date, the three text views are filled and the default text is hidden; with null,
		// the default text shows and the date block is hidden but keeps its last texts.
		if (date != null) {
			monthView.setText(monthFormat.format(date));
			dayOfWeekView.setText(dayOfWeekFormat.format(date).toUpperCase());
			dayView.setText(dayFormat.format(date));
			defaultTextView.setVisibility(View.GONE);
			dateContainer.setVisibility(View.VISIBLE);
		} else {
			defaultTextView.setVisibility(View.VISIBLE);
			dateContainer.setVisibility(View.GONE);
		}
	}
}
