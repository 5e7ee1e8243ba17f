/*
 * Supplies one list row per calendar week, from the week containing today up to the week of the
 * max date, for a scrolling date-range picker. computeWeeks precomputes parallel lists of week
 * start and end times. It stores any week that crosses into a new month twice and records the
 * second copy's row in monthBoundaryRows. getView and bindWeek use those rows to split such a week
 * over two rows and to decide where a month header appears. Tapping a day calls selectStart or
 * selectEnd according to selectionMode. These update startDate and endDate and the calendar view's
 * date buttons, then redraw, after which the range listener is told.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.util.AppUtils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

final class CalendarAdapter extends BaseAdapter {
    final AmazonCalendarView calendarView;
    DateRangeListener rangeListener;
    /**
     * Starts in start mode: the first tap sets the start and then calls
     * calendarView.selectEndDate().
     */
    SelectionMode selectionMode = SelectionMode.SELECT_START;
    Calendar startDate;
    /**
     * endDate is kept at the last millisecond of its day (the day plus one day minus one
     * millisecond), and bindWeek matches it by the same shift; startDate keeps the tapped day's
     * midnight.
     */
    Calendar endDate;
    private SimpleDateFormat monthFormat;
    private Context context;
    private Calendar today;
    private Calendar maxDate;
    private int weekCount;
    /**
     * Parallel lists indexed by adapter row; a week that crosses into a new month appears in two
     * consecutive rows.
     */
    private List<Long> weekStarts;
    private List<Long> weekEnds;
    /**
     * Rows holding the second copy of a month-crossing week, in ascending order as the
     * binarySearch calls in getView require.
     */
    private int[] monthBoundaryRows;

    CalendarAdapter(AmazonCalendarView calendarView, Context context, long currentTimeMillis, long maxTimeMillis) {
        this.calendarView = calendarView;
        this.context = context;
        today = Calendar.getInstance();
        today.setTimeInMillis(currentTimeMillis);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
        int year = today.get(1);
        int month = today.get(2);
        int day = today.get(5);
        // clear() followed by set(year, month, day) leaves today at midnight, so every day derived
        // from it compares exactly with startDate.
        today.clear();
        today.set(year, month, day);
        setMaxDate(maxTimeMillis);
        monthFormat = new SimpleDateFormat("MMMM yyyy");
        computeWeeks();
    }

    /**
     * Rebuilds every week row for the new limit and refreshes the list; days after maxDate inside
     * the last week are hidden by bindWeek.
     */
    public final void setMaxDate(long maxDate) {
        this.maxDate = Calendar.getInstance();
        this.maxDate.setTimeInMillis(maxDate);
        computeWeeks();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return weekCount;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * The tapped day becomes the start, unless it is later than the current end, in which case the
     * end moves there instead, so the start never passes the end. With no end yet, the end becomes
     * the same day, giving a one-day range.
     */
    public final void selectStart(long dateMillis) {
        if (startDate == null) {
            startDate = Calendar.getInstance();
        }
        if (endDate == null || endDate.getTimeInMillis() >= dateMillis) {
            startDate.setTimeInMillis(dateMillis);
        } else {
            endDate.setTimeInMillis(dateMillis);
            // Fields 7 and 14 are DAY_OF_WEEK and MILLISECOND: adding a day and removing a
            // millisecond turns midnight of day D into D 23:59:59.999.
            endDate.add(7, 1);
            endDate.add(14, -1);
        }
        if (endDate == null) {
            endDate = Calendar.getInstance();
            endDate.setTimeInMillis(dateMillis);
            endDate.add(7, 1);
            endDate.add(14, -1);
        }
        calendarView.startDateButton.setDate(startDate.getTime());
        calendarView.endDateButton.setDate(endDate.getTime());
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectStart: the tapped day becomes the end unless it lies before the start, in
     * which case the start moves to it; with no start yet, the start becomes the same day.
     */
    public final void selectEnd(long dateMillis) {
        if (endDate == null) {
            endDate = Calendar.getInstance();
        }
        if (startDate == null || startDate.getTimeInMillis() <= dateMillis) {
            endDate.setTimeInMillis(dateMillis);
            endDate.add(7, 1);
            endDate.add(14, -1);
            calendarView.endDateButton.setDate(endDate.getTime());
        } else {
            startDate.setTimeInMillis(dateMillis);
            calendarView.startDateButton.setDate(startDate.getTime());
        }
        if (startDate == null) {
            startDate = Calendar.getInstance();
            startDate.setTimeInMillis(dateMillis);
        }
        calendarView.startDateButton.setDate(startDate.getTime());
        calendarView.endDateButton.setDate(endDate.getTime());
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View result;
        int i = 1;
        WeekViewHolder holder;
        if (convertView == null) {
            holder = new WeekViewHolder(this, (byte) 0);
            result = LayoutInflater.from(context).inflate(R.layout.week_view, null);
            ViewGroup vgDays = (ViewGroup) result.findViewById(R.id.days);
            for (int i2 = 0; i2 < vgDays.getChildCount(); i2++) {
                holder.dayViews.add((TextView) vgDays.getChildAt(i2));
            }
            // getShortWeekdays is indexed by Calendar day constants, which start at 1 for Sunday;
            // hence the i2 + 1, matching weeks that begin on Sunday.
            String[] dowLabels = new DateFormatSymbols().getShortWeekdays();
            holder.dayNamesRow = (ViewGroup) result.findViewById(R.id.day_names);
            for (int i2 = 0; i2 < holder.dayNamesRow.getChildCount(); i2++) {
                ((TextView) holder.dayNamesRow.getChildAt(i2)).setText(dowLabels[i2 + 1].toUpperCase());
            }
            holder.monthLabel = (TextView) result.findViewById(R.id.month);
            result.setTag(holder);
        } else {
            holder = (WeekViewHolder) convertView.getTag();
            result = convertView;
        }
        // For a month-crossing week at rows p and p + 1, row p has a boundary at its end and row p
        // + 1 has one at its start. The first copy then shows the old month's days and the second
        // copy shows the new month's days.
        boolean monthBoundaryAtEnd = false;
        if (position + 1 < weekCount) {
            monthBoundaryAtEnd = Arrays.binarySearch(monthBoundaryRows, position + 1) >= 0;
        }
        boolean monthBoundaryAtStart = false;
        if (position > 0) {
            if (Arrays.binarySearch(monthBoundaryRows, position) >= 0) {
                monthBoundaryAtStart = true;
            } else {
                monthBoundaryAtStart = false;
            }
        }
        bindWeek(holder, position, monthBoundaryAtStart, monthBoundaryAtEnd);
        // A header is shown only above the second copy of a split week or above a week that starts
        // on the 1st of a month.
        if (!monthBoundaryAtStart) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(weekStarts.get(position).longValue());
            if (c.get(5) != 1) {
                i = 0;
            }
            if (i == 0) {
                holder.monthLabel.setVisibility(View.GONE);
                holder.dayNamesRow.setVisibility(View.GONE);
                return result;
            }
        }
        Calendar c = Calendar.getInstance();
        // The label takes its month from the week's end, so the second copy of a split week names
        // the new month.
        c.setTimeInMillis(weekEnds.get(position).longValue());
        holder.monthLabel.setText(monthFormat.format(c.getTime()));
        holder.monthLabel.setVisibility(View.VISIBLE);
        holder.dayNamesRow.setVisibility(View.VISIBLE);
        return result;
    }

    /**
     * samePrev hides days still in the week's starting month, and sameNext hides days already in
     * the next one. Of the remaining days, those past maxDate are hidden. The rest get their day
     * number, a click handler and a background for start or end, in range, or none.
     */
    private void bindWeek(final WeekViewHolder holder, int position, boolean samePrev, boolean sameNext) {
        final long startMillis = weekStarts.get(position).longValue();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startMillis);
        int month = cal.get(2);
        for (int i = 0; i < 7; i++) {
            cal.setTimeInMillis(startMillis);
            cal.add(7, i);
            final long dateMillis = cal.getTimeInMillis();
            if (samePrev && cal.get(2) == month) {
                holder.dayViews.get(i).setVisibility(View.INVISIBLE);
            } else if (!sameNext || cal.get(2) == month) {
                if (cal.after(maxDate)) {
                    holder.dayViews.get(i).setVisibility(View.INVISIBLE);
                } else {
                    boolean isStart;
                    TextView dayView = (TextView) holder.dayViews.get(i);
                    dayView.setText(String.valueOf(cal.get(5)));
                    dayView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            // Both dates are non-null after either select call, so the listener
                            // always receives a full range.
                            switch (selectionMode) {
                                case SELECT_START:
                                    selectStart(dateMillis);
                                    calendarView.selectEndDate();
                                    break;
                                case SELECT_END:
                                    selectEnd(dateMillis);
                                    break;
                            }
                            if (rangeListener != null) {
                                rangeListener.onRangeSelected(startDate.getTime(), endDate.getTime());
                            }
                        }
                    });
                    if (startDate == null || cal.getTimeInMillis() != startDate.getTimeInMillis()) {
                        isStart = false;
                    } else {
                        isStart = true;
                    }
                    boolean isEnd = false;
                    if (endDate != null) {
                        // endDate sits at the day's last millisecond, so the cell's midnight is
                        // shifted the same way before comparing.
                        Calendar c = (Calendar) cal.clone();
                        c.add(7, 1);
                        c.add(14, -1);
                        isEnd = c.getTimeInMillis() == endDate.getTimeInMillis();
                    }
                    if (isStart || isEnd) {
                        if (calendarView.highlightDrawable != null) {
                            AppUtils.setBackgroundCompat(holder.dayViews.get(i), calendarView.highlightDrawable);
                        } else {
                            holder.dayViews.get(i).setBackgroundColor(calendarView.startColor);
                        }
                    } else if (startDate == null || endDate == null || cal.getTimeInMillis() <= startDate.getTimeInMillis() || cal.getTimeInMillis() >= endDate.getTimeInMillis()) {
                        holder.dayViews.get(i).setBackgroundColor(0);
                    } else {
                        holder.dayViews.get(i).setBackgroundColor(calendarView.endColor);
                    }
                    dayView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.dayViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * DAY_OF_WEEK is 1 for Sunday, so going back dow - 1 days lands on this week's Sunday; for
     * example, a Wednesday (dow 4) goes back 3. Field 3 (WEEK_OF_YEAR) then adds row weeks.
     */
    private long weekStartMillis(int row) {
        int dow = today.get(7);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(today.getTimeInMillis());
        cal.add(7, -(dow - 1));
        cal.add(3, row);
        return cal.getTimeInMillis();
    }

    /**
     * The Saturday of the same week, at midnight.
     */
    private long weekEndMillis(int row) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(weekStartMillis(row));
        cal.add(7, 6);
        return cal.getTimeInMillis();
    }

    private void computeWeeks() {
        // 6.048E8 ms is one week (7 × 86,400,000). For a maxDate 10 days after today, ceil(1.43) =
        // 2, plus 1 for the current week, gives 3 weeks.
        int numWeeks = 1 + ((int) Math.ceil(((double) (this.maxDate.getTimeInMillis() - today.getTimeInMillis())) / 6.048E8d));
        int monthBoundaries = 0;
        ArrayList<Integer> boundaryRows = new ArrayList<>();
        this.weekStarts = new ArrayList<>();
        this.weekEnds = new ArrayList<>();
        // Example: if week 1 crosses months, row 0 holds week 0, rows 1 and 2 hold week 1 (row 2
        // is recorded as a boundary) and row 3 holds week 2, so weekCount is numWeeks + 1.
        for (int i = 0; i < numWeeks; i++) {
            long startMillis = weekStartMillis(i);
            long endMillis = weekEndMillis(i);
            this.weekStarts.add(i + monthBoundaries, startMillis);
            this.weekEnds.add(i + monthBoundaries, endMillis);
            long start = weekStartMillis(i);
            long end = weekEndMillis(i);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            int month = cal.get(2);
            cal.setTimeInMillis(end);
            int nextMonth = cal.get(2);
            cal.getActualMaximum(5);
            // Start and end months differ only when the week crosses into the next month; the copy
            // goes into the next row, so each later week moves down one row.
            if (month != nextMonth) {
                monthBoundaries++;
                boundaryRows.add(i + monthBoundaries);
                this.weekStarts.add(i + monthBoundaries, startMillis);
                this.weekEnds.add(i + monthBoundaries, endMillis);
            }
        }
        this.weekCount = numWeeks + monthBoundaries;
        this.monthBoundaryRows = new int[boundaryRows.size()];
        for (int j = 0; j < boundaryRows.size(); j++) {
            this.monthBoundaryRows[j] = ((Integer) boundaryRows.get(j)).intValue();
        }
    }
}
