/*
 * Draws one bar per label from a single series, using BaseGraphView's x and y mapping. resetLayout
 * fills the four bar paints from the colors array and creates the background and shadow paints,
 * which do not exist before it runs. setCurrentPoint marks one index as selected. That bar is
 * drawn twice as wide, with its selected paint and an offset shadow behind it.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.amazon.localregister.android.R;

import java.util.List;

public class BarGraphView extends BaseGraphView
{
    /**
     * Bar paints map to colors entries: 0 positive, 1 selected positive, 2 negative, 3 selected
     * negative.
     */
    private Paint positiveBarPaint;
    private Paint selectedPositivePaint;
    private Paint negativeBarPaint;
    private Paint selectedNegativePaint;
    /**
     * Created in resetLayout, not in the constructors.
     */
    private Paint shadowPaint;
    private Paint backgroundPaint;

    public BarGraphView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.positiveBarPaint = new Paint();
        this.selectedPositivePaint = new Paint();
        this.negativeBarPaint = new Paint();
        this.selectedNegativePaint = new Paint();
    }

    public BarGraphView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.positiveBarPaint = new Paint();
        this.selectedPositivePaint = new Paint();
        this.negativeBarPaint = new Paint();
        this.selectedNegativePaint = new Paint();
    }

    public BarGraphView(final Context context) {
        super(context);
        this.positiveBarPaint = new Paint();
        this.selectedPositivePaint = new Paint();
        this.negativeBarPaint = new Paint();
        this.selectedNegativePaint = new Paint();
    }

    @Override
    public void setCurrentPoint(final int index) {
        // Invalidating makes the next drawSeries redraw with the new selection; an index that
        // matches no label selects no bar.
        this.selectedIndex = index;
        this.invalidate();
    }

    @Override
    protected final void resetLayout() {
        this.tickPaint.setColor(-7829368);
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(2.0f);
        this.gridPaint.setColor(-7829368);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(0.0f);
        // Each paint is configured only if colors has an entry for it; a missing entry leaves that
        // paint at its Paint defaults.
        if (this.colors.length > 0) {
            configurePaint(this.positiveBarPaint, this.colors[0]);
        }
        if (this.colors.length > 1) {
            configurePaint(this.selectedPositivePaint, this.colors[1]);
        }
        if (this.colors.length > 2) {
            configurePaint(this.negativeBarPaint, this.colors[2]);
        }
        if (this.colors.length > 3) {
            configurePaint(this.selectedNegativePaint, this.colors[3]);
        }
        (this.backgroundPaint = new Paint()).setColor(this.getResources().getColor(R.color.bar_graph_grey));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        (this.shadowPaint = new Paint()).setColor(this.getResources().getColor(R.color.dark_background));
        // Alpha 100 out of 255 keeps the shadow partly see-through.
        this.shadowPaint.setAlpha(100);
        this.shadowPaint.setStyle(Paint.Style.FILL);
    }

    private static void configurePaint(final Paint p, final int color) {
        p.setAntiAlias(true);
        p.setDither(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
    }

    @Override
    protected final void drawSeries(final Canvas canvas) {
        // No labels means no bars, even if the data sets hold values.
        if (this.labels == null || this.labels.isEmpty()) {
            return;
        }
        final float xSpacing = this.getStepXValue();
        final RectF bar = new RectF();
        for (int i = 0; i < this.labels.size(); ++i) {
            // The half-width is the step divided by this ratio, so the selected bar spans the
            // whole step and the others span half of it. With a 40px step, the selected bar is 40
            // wide and the rest are 20.
            final float widthRatio = (i == this.selectedIndex) ? 2.0f : 4.0f;
            final float zero = this.getYForValue(0.0);
            final float xPos = this.getXPosition(i);
            bar.left = xPos - xSpacing / widthRatio;
            bar.right = xSpacing / widthRatio + xPos;
            bar.top = 0.0f;
            // The background slot runs from the top of the view down to the lower of the zero line
            // and the y for valueRange[1], since y grows downward on the canvas.
            bar.bottom = Math.max(zero, this.getYForValue(this.valueRange[1]));
            canvas.drawRect(bar, this.backgroundPaint);
            List<Double> series = null;
            // Only one series is drawn: set one if it has data, otherwise set two.
            if (this.hasData(DataSet.DataSetOne)) {
                series = this.dataSetOne;
            } else if (this.hasData(DataSet.DataSetTwo)) {
                series = this.dataSetTwo;
            }
            // If the series is shorter than the labels, the extra slots show only their
            // background.
            if (series != null && series.size() > i) {
                final float y = this.getYForValue(series.get(i));
                // Taking min and max against the zero line makes positive bars rise from it and
                // negative bars hang below it.
                bar.bottom = Math.max(zero, y);
                bar.top = Math.min(zero, y);
                final Paint p = (series.get(i) >= 0.0) ? ((i == this.selectedIndex) ? this.selectedPositivePaint : this.positiveBarPaint) : ((i == this.selectedIndex) ? this.selectedNegativePaint : this.negativeBarPaint);
                if (i == this.selectedIndex) {
                    // The shadow offset is 8% of the bar width, with a floor of 1px: a 40px bar
                    // gets 3.2, a 10px bar gets 1.
                    float offset = (bar.right - bar.left) * 0.08f;
                    if (offset < 1.0f) {
                        offset = 1.0f;
                    }
                    // Shifting the rectangle up and right draws the shadow offset from the bar;
                    // the four lines after the shadow undo the shift so the bar itself lands in
                    // place.
                    bar.top -= offset;
                    bar.bottom -= offset;
                    bar.left += offset;
                    bar.right += offset;
                    canvas.drawRect(bar, this.shadowPaint);
                    bar.top += offset;
                    bar.bottom += offset;
                    bar.left -= offset;
                    bar.right -= offset;
                }
                canvas.drawRect(bar, p);
            }
        }
    }
}
