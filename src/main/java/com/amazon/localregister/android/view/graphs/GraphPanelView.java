/*
 * Abstract panel that inflates a graph container with axis labels, a BaseGraphView and a draggable
 * indicator, and keeps two data views in step with that indicator. setData passes the series to
 * the graph, builds six y-axis labels and places them on their grid lines after a delay; touch
 * handling only engages once graph and triggerView exist. A touch that starts near the drag point
 * lets scrolling drag the indicator, and a release or tap snaps it to the nearest data slot.
 * snapToPoint picks that slot and fills the data views through the abstract bind methods.
 * Subclasses must assign dataViewOne and dataViewTwo before setData or any snap, as both are used
 * without checks.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.ReportPeriod;
import com.amazon.localregister.android.listener.BooleanListener;

import java.util.List;

public abstract class GraphPanelView extends LinearLayout {

    protected LayoutInflater inflater;

    protected ViewGroup graphContainer;

    protected View dataViewOne;
    protected View dataViewTwo;

    protected BaseGraphView graph;
    protected View triggerView;

    private GestureDetector gestureDetector;

    // Label values
    private String[] seriesNames;
    /**
     * Kept from setData; its size bounds which indexes get a date text.
     */
    protected List<String> dateLabels;
    protected int[] labelColors;

    // Labels for y and x axis
    private TextView yLabel;
    private TextView xLabel;

    /**
     * Told the inverse of the drag state, so it receives false while the indicator is being
     * dragged.
     */
    private BooleanListener viewPagerListener;

    protected RecentDateRange granularity = RecentDateRange.Today;
    protected ReportPeriod compareGranularity = ReportPeriod.Day;

    /**
     * Set on each ACTION_DOWN from whether the touch landed near the drag point; onScroll only
     * moves the indicator while it is true.
     */
    boolean scrollingEnabled;

    public GraphPanelView(Context context) {
        super(context);
        // initViews runs inside the constructor, so a subclass override runs before that
        // subclass's own field initializers.
        initViews(context, null);
    }

    public GraphPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public GraphPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public void setGranularity(RecentDateRange granularity) {
        this.granularity = granularity;
    }

    public void setGranularityForCompare(ReportPeriod compareGranularity) {
        this.compareGranularity = compareGranularity;
    }

    /**
     * Needs initViews to have found the x_label and y_label views.
     */
    public final void setAxisLabels(String xLabel, String yLabel) {
        this.xLabel.setText(xLabel);
        this.yLabel.setText(yLabel);
    }

    /**
     * Sets graph and labels data
     *
     * @param labels Labels to display on x axis
     * @param data1  First set of values in the graph
     * @param data2  second set of values in the graph
     * @param names  Names of the data sets
     * @param colors Colors of the data sets
     */
    public final void setData(List<String> labels, List<Double> data1,
                              List<Double> data2, String[] names, int[] colors) {
        dateLabels = labels;
        seriesNames = names;
        labelColors = colors;

        // With both sets null the panel fades out and returns early; graph, triggerView and the y
        // labels keep whatever an earlier call set.
        if (data1 == null && data2 == null) {
            // hide the graph, we have no data
            animate().alpha(0).start();
            return;
        } else {
            // show the graph
            animate().alpha(1).start();
        }

        // Looked up again on each call; once this and triggerView are non-null, onTouchEvent
        // starts handling touches.
        graph = (BaseGraphView) findViewById(R.id.graph);
        graph.setColors(colors);
        graph.setData(data1, data2, labels);

        setLabelsColor(colors);

        triggerView = findViewById(R.id.trigger_view);

        final ViewGroup group = (ViewGroup) findViewById(R.id.yLabelsContainer);
        group.removeAllViews();
        // The group stays invisible until the delayed pass below has positioned the labels.
        group.setAlpha(0);
        // Six labels; label i is later placed at graph.getLabelY(i).
        for (int i = 0; i < 6; i++) {
            final String text = getLabelText(i);
            TextView child = (TextView) inflater.inflate(R.layout.graph_label_view, null, false);
            child.setText(text);
            final ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(layout);
            group.addView(child, layout);
        }

        // Called after the labels are rebuilt and before they are positioned.
        onDataUpdated(data1, data2);

        // position the y labels next to their grid lines once laid out
        group.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 300 ms later so the group and labels have heights. Each label is centred on
                // its line unless that would cross the bottom, where it is pinned flush: height
                // 40, group 500, y 490 gives 510, so y becomes 460.
                for (int i = 0; i < group.getChildCount(); i++) {
                    final View child = group.getChildAt(i);
                    final float y = graph.getLabelY(i);
                    if (child.getHeight() / 2 + y < group.getHeight()) {
                        child.setY(y - child.getHeight() / 2);
                    } else {
                        child.setY(group.getHeight() - child.getHeight());
                    }
                }
                group.setAlpha(1);
            }
        }, 300);
    }

    /**
     * Needs at least two colors: index 0 tints dataViewOne's texts and index 1 dataViewTwo's.
     */
    private void setLabelsColor(int[] colors) {
        ((TextView) dataViewOne.findViewById(R.id.money_value)).setTextColor(colors[0]);
        ((TextView) dataViewTwo.findViewById(R.id.money_value)).setTextColor(colors[1]);

        ((TextView) dataViewOne.findViewById(R.id.extra_line_one)).setTextColor(colors[0]);
        ((TextView) dataViewOne.findViewById(R.id.extra_line_two)).setTextColor(colors[0]);

        ((TextView) dataViewTwo.findViewById(R.id.extra_line_one)).setTextColor(colors[1]);
        ((TextView) dataViewTwo.findViewById(R.id.extra_line_two)).setTextColor(colors[1]);
    }

    /**
     * @param viewPagerListener Listener to handle scrolling events
     */
    public void setViewPagerListener(BooleanListener viewPagerListener) {
        this.viewPagerListener = viewPagerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the data arrives there is no graph or trigger to snap or drag.
        if (graph == null || triggerView == null) {
            return super.onTouchEvent(event);
        }
        // Optional; without it no touch counts as a drag start.
        final View dragPoint = findViewById(R.id.drag_point);
        switch (event.getAction()) {
            // Initial touch should determine if the view can be manipulated while scrolling or not.
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, to match getLocationOnScreen below.
                float left = event.getRawX();
                float top = event.getRawY();
                int[] topLeft = new int[2];
                boolean inTargetExp = false;
                if (dragPoint != null) {
                    dragPoint.getLocationOnScreen(topLeft);
                    final int pointLeft = topLeft[0];
                    final int pointRight = topLeft[1];
                    final int pointWidth = dragPoint.getWidth();
                    final int pointHeight = dragPoint.getHeight();
                    // The hit box runs from one size before the point's corner to two sizes after
                    // it; pointRight holds the screen y. E.g. a 20x20 point at (100, 400) accepts
                    // x 80..140 and y 380..440.
                    inTargetExp = left > (pointLeft - pointWidth)
                            && left < (pointLeft + 2f * pointWidth)
                            && top > (pointRight - pointHeight)
                            && top < (pointRight + 2 * pointHeight);
                }
                if (inTargetExp) {
                    setTriggerScrollingEnabled(true);
                } else {
                    setTriggerScrollingEnabled(false);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setTriggerScrollingEnabled(false);
                // On release or cancel the indicator's centre snaps to the nearest slot, animated.
                moveTrigger(snapToPoint(triggerView.getX() + Math.round(triggerView.getWidth() / 2f)), true);
                break;
        }
        // Every event also goes to the gesture detector, and true is returned so the rest of the
        // gesture keeps arriving here.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void setTriggerScrollingEnabled(boolean enabled) {
        if (viewPagerListener != null) {
            viewPagerListener.onToggle(!enabled);
        }
        scrollingEnabled = enabled;
    }

    // Loads the graph container layout and finds its views
    protected void initViews(Context context, AttributeSet set) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.amazon_graph_container, this, true);

        yLabel = (TextView) findViewById(R.id.y_label);
        xLabel = (TextView) findViewById(R.id.x_label);
        graphContainer = (ViewGroup) findViewById(R.id.graph_container);

        // onDown and onFling return false, yet the detector still sees every event because
        // onTouchEvent feeds it directly.
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent motionEvent1,
                                           MotionEvent motionEvent2,
                                           float v, float v2) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent1,
                                            MotionEvent motionEvent2,
                                            float x, float y) {

                        if (scrollingEnabled) {
                            // use the middle of the layout for trigger (indicator) leading edge X,
                            // instead of off to the left edge.
                            float xPos = triggerView.getX() + Math.round(triggerView.getWidth() / 2f) - x;
                            // x is the detector's distance from the previous event (old minus
                            // new), so subtracting it follows the finger; no snap or animation
                            // while dragging.
                            moveTrigger(xPos, false);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        // Converts the tap into the graph container's x before snapping.
                        float x = motionEvent.getX() - graphContainer.getX();
                        moveTrigger(snapToPoint(x), true);
                        return true;
                    }
                });

    }

    // Anchors the indicator to the closest point on the graph
    // and fills labels with data from that index
    private float snapToPoint(final float xValue) {
        // The divider shows only when both sets have data.
        final View dividier = findViewById(R.id.data_label_divider);
        dividier.setVisibility(View.VISIBLE);
        // A missing set leaves its index at 0 and adds nothing to closestX.
        float closestX = 0;
        int idx = 0;
        int secondIdx = 0;

        if (graph.hasData(DataSet.DataSetOne)) {
            dataViewOne.setVisibility(View.VISIBLE);
            idx = graph.getIndexAt(DataSet.DataSetOne, xValue);
            closestX = graph.getXPosition(idx);
            graph.setCurrentPoint(idx);
        } else {
            dataViewOne.setVisibility(View.GONE);
            dividier.setVisibility(View.GONE);
        }

        if (graph.hasData(DataSet.DataSetTwo)) {
            dataViewTwo.setVisibility(View.VISIBLE);
            secondIdx = graph.getIndexAt(DataSet.DataSetTwo, xValue);
            closestX = Math.max(closestX, graph.getXPosition(secondIdx));
            graph.setCurrentPoint(secondIdx);
        } else {
            dataViewTwo.setVisibility(View.GONE);
            dividier.setVisibility(View.GONE);
        }

        // Both views show the larger index: set one with 4 values and set two with 7, tapped at
        // slot 6, gives idx 3 and secondIdx 6, so set one's view shows index 6, which getValueAt
        // reads as 0.
        int index = Math.max(idx, secondIdx);

        if (graph.hasData(DataSet.DataSetOne)) {
            updateDataLabel(dataViewOne, index, DataSet.DataSetOne);
        }
        if (graph.hasData(DataSet.DataSetTwo)) {
            updateDataLabel(dataViewTwo, index, DataSet.DataSetTwo);
        }
        // The further-right of the two snapped points.
        return closestX;
    }

    private void updateDataLabel(final View dataView, final int index, final DataSet set) {
        // Date text is set only when names exist and the index is within dateLabels; the name is
        // picked by the set's ordinal.
        if (seriesNames != null) {
            if (index < dateLabels.size()) {
                TextView date = (TextView) dataView.findViewById(R.id.date);
                setDateText(date, seriesNames[set.ordinal()], index);
            }
        }
        final double value = graph.getValueAt(set, index);
        bindValue(dataView, value);
        bindDataLabel(dataView, set, index);
    }

    protected final void moveTrigger(float xValue, boolean animate) {
        if (triggerView != null) {
            // Called for refreshing the data views; the indicator itself goes to xValue, which
            // callers snap beforehand on release or tap but pass raw while dragging.
            snapToPoint(xValue);
            // take into account the desired trigger / indicator x position is the
            // center of the View, not as typical from the coordinate origin.
            int halfWidth = Math.round(triggerView.getWidth() / 2f);
            // Outside the graph's x span the indicator is pinned to the nearest end without
            // animation.
            if (xValue < graph.getMinXOffset()) {
                triggerView.setX(graph.getMinXOffset() - halfWidth);
            } else if (xValue > graph.getMaxXOffset()) {
                triggerView.setX(graph.getMaxXOffset() - halfWidth);
            } else {
                if (animate) {
                    triggerView.animate().x(xValue - halfWidth).start();
                } else {
                    triggerView.setX(xValue - halfWidth);
                }
            }
        }
    }

    /**
     * Text for y-axis label positions 0 to 5, asked for on each setData.
     */
    protected abstract String getLabelText(int position);

    /**
     * Called with the snapped index after bindValue.
     */
    protected abstract void bindDataLabel(final View view, final DataSet set, final int index);

    /**
     * Receives the set's value at the snapped index, 0 past its end.
     */
    protected abstract void bindValue(View view, double value);

    /**
     * Receives the series name for the set, not a date label, plus the index.
     */
    protected abstract void setDateText(TextView textView, String label, int idx);

    /**
     * Receives the same lists the graph got, after the y labels are rebuilt.
     */
    protected abstract void onDataUpdated(List<Double> data1, List<Double> data2);
}
