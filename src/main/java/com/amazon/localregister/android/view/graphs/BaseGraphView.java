/*
 * Abstract Android view that plots up to two series of doubles against one shared list of x labels
 * on a grid. setData stores the lists, widens a {max, min} range that always includes zero, rounds
 * it to a five-step grid and invalidates. onDraw then draws grid lines and x ticks before handing
 * the series to the subclass's drawSeries. getXPosition and getYForValue turn indexes and values
 * into pixels from the current view size, recomputing the shared plotWidth or plotHeight fields as
 * they go, so those fields hold whatever the last call left.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.localregister.android.R;

import java.util.List;

public abstract class BaseGraphView extends View {

    protected float plotWidth;
    protected float plotHeight;

    protected List<Double> dataSetOne;
    protected List<Double> dataSetTwo;
    protected List<String> labels;

    /**
     * Index 0 holds the largest value and index 1 the smallest.
     */
    protected double[] valueRange = new double[2];
    /**
     * Index 0 is the grid start counted in grid units, index 1 the size of one grid unit in value
     * terms.
     */
    protected float[] gridScale = new float[2];

    protected int leftInset;
    protected int rightInset;
    protected int bottomInset;

    protected Paint tickPaint = new Paint();
    protected Paint gridPaint = new Paint();
    protected Paint labelsPaint = new Paint();

    protected Path pathOne = new Path();
    protected Path pathTwo = new Path();

    /**
     * -1 means no point is selected; setData resets it to that.
     */
    protected int selectedIndex = -1;
    protected int[] colors;

    public BaseGraphView(Context context) {
        super(context);
    }

    public BaseGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param colors colors of the data sets
     */
    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setLabelsPaint(Paint labelsPaint) {
        this.labelsPaint = labelsPaint;
    }

    /**
     * Main data setting method
     *
     * @param dataSetOne      first data set
     * @param dataSetTwo      second data set
     * @param labels          x values (labels)
     */
    public final void setData(List<Double> dataSetOne,
                              List<Double> dataSetTwo,
                              List<String> labels) {

        this.dataSetOne = dataSetOne;
        this.dataSetTwo = dataSetTwo;
        this.labels = labels;

        selectedIndex = -1;

        resetLayout();

        // Insets are the view padding plus 2 px; rightInset trims plotWidth and bottomInset trims
        // the plot height.
        leftInset = getPaddingLeft() + 2;
        rightInset = getPaddingRight() + 2;
        bottomInset = getPaddingBottom() + 2;

        Rect rect = new Rect();
        // Size and anti-aliasing are set on the Paint object itself, so a Paint handed to
        // setLabelsPaint is changed for its other users too.
        labelsPaint.setTextSize(30);
        labelsPaint.setAntiAlias(true);
        labelsPaint.getTextBounds("1", 0, 1, rect);

        // Starting from {0, 0} keeps zero inside the range: the max is never below 0 and the min
        // never above 0.
        valueRange = new double[2];

        if (dataSetOne != null) {
            updateRange(dataSetOne);
        }

        updateRange(dataSetTwo);
        // A flat range gets 100 added to the max, so later divisions by the span never divide by
        // zero.
        if (valueRange[0] == valueRange[1]) {
            valueRange[0] = valueRange[1] + 100;
        }
        // The grid unit is a fifth of the span, rounded up, and above 5 rounded up to a multiple
        // of 5, e.g. span 230 gives 46 and then 50. Below 1 the same is done in hundredths, e.g.
        // span 1.875 gives 0.375, then 38 hundredths, then 0.4.
        float gridUnit = (float) (valueRange[0] - valueRange[1]) / 5f;
        if (gridUnit >= 1) {
            gridUnit = (float) Math.ceil(gridUnit);
            if (gridUnit % 5 != 0 && gridUnit > 5) {
                gridUnit = (float) (Math.ceil(gridUnit / 5) * 5);
            }
        } else {
            float hundredth = (float) Math.ceil(gridUnit * 100);
            if (hundredth % 5 != 0 && hundredth > 5) {
                hundredth = (float) (Math.ceil(hundredth / 5) * 5);
            }
            gridUnit = hundredth / 100;
        }

        // gridMin is the first grid index at or above the minimum; the top is raised to at least
        // five units above it, e.g. range 230..0 with unit 50 gives gridMin 0 and range 250..0.
        float gridMin = (float) Math.ceil(valueRange[1] / (gridUnit));
        valueRange[0] = Math.max((gridMin + 5) * gridUnit, valueRange[0]);
        valueRange[1] = Math.min(gridMin * gridUnit, valueRange[1]);
        gridScale = new float[]{gridMin, gridUnit};
        invalidate();
    }

    protected abstract void resetLayout();

    /**
     * Maps the enum to its list, which is null when that set was not given; getIndexAt, getLastX,
     * getCumulativeSum and getValueAt use the result directly, so they need a set for which
     * hasData is true.
     */
    @Deprecated
    private List<Double> getValues(final DataSet set) {
        switch (set) {
            case DataSetTwo:
                return dataSetTwo;
            case DataSetOne:
                return dataSetOne;
            default:
                return dataSetOne;
        }
    }

    public final boolean hasData(DataSet dataSet) {
        switch (dataSet) {
            case DataSetTwo:
                return dataSetTwo != null && !dataSetTwo.isEmpty();
            case DataSetOne:
                return dataSetOne != null && !dataSetOne.isEmpty();
            default:
                return false;
        }
    }

    /**
     * Points sit in the middle of equal slots across plotWidth: with width 600 and 6 labels each
     * slot is 100 px, so index 0 is at 50 and index 2 at 250.
     */
    public final float getXPosition(int index) {
        return getStepXValue() / 2 + getStepXValue() * index;
    }

    /**
     * Inverts getXPosition by rounding to the nearest slot, then clamps to the chosen set's own
     * last index; e.g. x 260 with 100 px slots gives round(2.1) = 2.
     */
    public final int getIndexAt(final DataSet set, float xValue) {
        final List<Double> values = getValues(set);
        float stepValue = getStepXValue();
        int index = Math.round((xValue - 0.5f * getStepXValue()) / stepValue);
        if (index < 0) {
            index = 0;
        }
        if (index > values.size() - 1) {
            index = values.size() - 1;
        }
        return index;
    }

    /**
     * Refreshes plotWidth from the current width first, so the step follows the view size after
     * layout.
     */
    protected float getStepXValue() {
        updateWidth();
        return plotWidth / (labels.size());
    }

    /**
     * Widens the {max, min} range with the values.
     */
    private void updateRange(List<Double> values) {
        if (values != null) {
            for (double value : values) {
                valueRange[0] = Math.max(value, valueRange[0]);
                valueRange[1] = Math.min(value, valueRange[1]);
            }
        }
    }

    public float getMinXOffset() {
        return 0;
    }

    /**
     * The x of the last point of whichever present set is longer, or 0 with no data;
     * GraphPanelView pins its indicator inside this.
     */
    public float getMaxXOffset() {
        float max = 0;
        if (hasData(DataSet.DataSetOne)) {
            max = getLastX(DataSet.DataSetOne);
        }

        if (hasData(DataSet.DataSetTwo)) {
            max = Math.max(max, getLastX(DataSet.DataSetTwo));
        }
        return max;
    }

    /**
     * Uses the same half-grid-unit top offset as getYForValue, but stores the reduced height in
     * plotHeight and returns it.
     */
    public float getMaxYOffset() {
        float min = (float) Math.min(valueRange[1], gridScale[0] * gridScale[1]);
        plotHeight = getHeight() - bottomInset - getPaddingTop();
        float maxOffsetVal = ((float) (gridScale[1] / (valueRange[0] - min)) * plotHeight) / 2;
        float maxOffset = plotHeight - maxOffsetVal;
        // reset to the new plot height, after applying top offset
        plotHeight = maxOffset;
        return maxOffset;
    }

    /**
     * Maps a value to a y pixel: plotHeight loses half a grid unit's pixel height, and that offset
     * divided by 1.25 is added on top. E.g. 520 px after insets, range 250..0, unit 50: offset 52,
     * plotHeight 468, so 250 maps to 41.6 and 0 to 509.6.
     */
    public final float getYForValue(double value) {
        float min = (float) Math.min(valueRange[1], gridScale[0] * gridScale[1]);
        plotHeight = getHeight() - bottomInset - getPaddingTop();
        // virtually, shift the axis down a bit, to account for the top padding.
        float maxOffsetVal = ((float) (gridScale[1] / (valueRange[0] - min)) * plotHeight) / 2;
        plotHeight -= maxOffsetVal;
        return maxOffsetVal / 1.25f + (float) ((valueRange[0] - value) / (valueRange[0] - min)) * plotHeight;
    }

    private float getLastX(DataSet set) {
        return getXPosition(getValues(set).size() - 1);
    }

    /**
     * @param lastIndex last element to add value for
     * @return sum float
     */
    public final float getCumulativeSum(DataSet set, int lastIndex) {
        // Sums values 0..lastIndex with lastIndex lowered to the last element; a negative
        // lastIndex gives 0.
        if (getValues(set).size() <= lastIndex) {
            lastIndex = getValues(set).size() - 1;
        }

        float sum = 0;
        for (int i = 0; i <= lastIndex; i++) {
            sum += getValues(set).get(i);
        }
        return sum;
    }

    private void updateWidth() {
        plotWidth = getWidth() - rightInset;
    }

    /**
     * Label i names grid line gridMin + i, e.g. unit 50, gridMin 0, index 3 gives 150; units below
     * 1 go through the number_two_decimals string resource instead of being rounded.
     */
    public final String getLabel(int index) {
        return gridScale[1] >= 1 ? String.valueOf(Math.round(gridScale[1] * (gridScale[0] + index))) : getResources().getString(R.string.number_two_decimals, gridScale[1] * (gridScale[0] + index));
    }

    /**
     * Y pixel of that same grid line, used by GraphPanelView to place the matching y-axis label.
     */
    public final float getLabelY(int index) {
        float value = gridScale[1] * (gridScale[0] + index);
        return getYForValue(value);
    }

    /**
     * Does nothing here; GraphPanelView calls it with each snapped index, so a subclass can
     * override it to mark a point.
     */
    public void setCurrentPoint(int index) { }

    protected abstract void drawSeries(Canvas canvas);

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With neither set present nothing is drawn, not even the grid.
        if (!hasData(DataSet.DataSetOne) && !hasData(DataSet.DataSetTwo)) {
            return;
        }
        // Cleared each frame so nothing from the previous draw carries into drawSeries.
        pathOne.reset();
        pathTwo.reset();
        updateWidth();
        // One line for each grid index from gridMin up to 5; the zero-valued line starts at
        // leftInset, the others at x 0.
        for (int i = (int) gridScale[0]; i < 6; i++) {
            if (gridScale[1] * i == 0) {
                canvas.drawLine(leftInset, getYForValue(gridScale[1] * i), plotWidth, getYForValue(gridScale[1] * i), gridPaint);
            } else {
                canvas.drawLine(0, getYForValue(gridScale[1] * i), plotWidth, getYForValue(gridScale[1] * i), gridPaint);
            }
        }

        // A 20 px tick across the zero line at each label slot.
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawLine(getXPosition(i), getYForValue(0) - 10, getXPosition(i), getYForValue(0) + 10, tickPaint);
        }

        drawSeries(canvas);
    }

    /**
     * Positions past the end of the set read as 0.
     */
    public final double getValueAt(DataSet set, int position) {
        List<Double> values = getValues(set);
        return values.size() <= position ? 0 : values.get(position);
    }
}
