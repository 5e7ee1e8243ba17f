/*
 * Draws up to two line series, each with a filled area under it, using BaseGraphView's mapping.
 * Each draw rebuilds pathOne and pathTwo and their area paths from the data lists. It then paints
 * set two first, so set one lands on top. Paint styles come from resetLayout, which derives the
 * shadow and area paints from the line paint and reads colors[0] and colors[1].
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import java.util.List;

public final class LineGraphView extends BaseGraphView
{
    /**
     * The stroke paint; resetLayout adjusts it in place, while the shadow, area and second-series
     * paints are replaced by copies derived from it.
     */
    private Paint linePaint;
    private Path areaPath;
    private Paint shadowPaint;
    private Paint secondLinePaint;
    private Paint areaPaint;
    private Path secondAreaPath;
    private Paint secondAreaPaint;

    public LineGraphView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.linePaint = new Paint();
        this.areaPaint = new Paint();
        this.secondAreaPaint = new Paint();
        this.secondLinePaint = new Paint();
        this.shadowPaint = new Paint();
        this.areaPath = new Path();
        this.secondAreaPath = new Path();
    }

    public LineGraphView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.linePaint = new Paint();
        this.areaPaint = new Paint();
        this.secondAreaPaint = new Paint();
        this.secondLinePaint = new Paint();
        this.shadowPaint = new Paint();
        this.areaPath = new Path();
        this.secondAreaPath = new Path();
    }

    public LineGraphView(final Context context) {
        super(context);
        this.linePaint = new Paint();
        this.areaPaint = new Paint();
        this.secondAreaPaint = new Paint();
        this.secondLinePaint = new Paint();
        this.shadowPaint = new Paint();
        this.areaPath = new Path();
        this.secondAreaPath = new Path();
    }

    @Override
    protected final void drawSeries(final Canvas canvas) {
        this.buildPaths(this.dataSetOne, this.pathOne, this.areaPath);
        this.buildPaths(this.dataSetTwo, this.pathTwo, this.secondAreaPath);
        // Empty paths are skipped, so a series with no points draws nothing.
        if (!this.pathTwo.isEmpty()) {
            canvas.save();
            // The shadow is the line shifted 2px left and 2px down; save and restore keep the
            // shift from reaching the area and line drawn after it.
            canvas.translate(-2.0f, 2.0f);
            canvas.drawPath(this.pathTwo, this.shadowPaint);
            canvas.restore();
            canvas.drawPath(this.secondAreaPath, this.secondAreaPaint);
            canvas.drawPath(this.pathTwo, this.secondLinePaint);
        }
        if (!this.pathOne.isEmpty()) {
            canvas.save();
            canvas.translate(-2.0f, 2.0f);
            canvas.drawPath(this.pathOne, this.shadowPaint);
            canvas.restore();
            canvas.drawPath(this.areaPath, this.areaPaint);
            canvas.drawPath(this.pathOne, this.linePaint);
        }
    }

    private void buildPaths(final List<Double> dataPath, final Path path, final Path areaPath) {
        // A null list returns before the reset, so that path keeps its previous contents.
        if (dataPath == null) {
            return;
        }
        // Resetting first makes each draw rebuild the shape instead of appending to it; an empty
        // list leaves both paths empty.
        path.reset();
        areaPath.reset();
        for (int i = 0; i < dataPath.size(); ++i) {
            this.addPoint(path, i, dataPath.get(i));
            this.addPoint(areaPath, i, dataPath.get(i));
            // After the last point, the area is closed down to the zero line, back along it to
            // x=0, and up to the first value. For three points it runs p0, p1, p2, then (x2,
            // zero), (0, zero), (0, y0).
            if (i == dataPath.size() - 1) {
                final float xWalk = this.getXPosition(i);
                final float y = this.getYForValue(0.0);
                areaPath.lineTo(xWalk, y);
                final float x = 0.0f;
                areaPath.lineTo(x, y);
                final float starty = this.getYForValue(dataPath.get(0));
                areaPath.lineTo(x, starty);
                areaPath.close();
            }
        }
    }

    private void addPoint(final Path path, final int i, final double pointVal) {
        final float xWalk = this.getXPosition(i);
        final float y = this.getYForValue(pointVal);
        if (i == 0) {
            // The first point is pinned to x=0, the same left edge the area path closes on.
            path.moveTo(0.0f, y);
        } else {
            path.lineTo(this.getXPosition(i), y);
        }
    }

    @Override
    protected final void resetLayout() {
        this.tickPaint.setColor(-7829368);
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(2.0f);
        this.gridPaint.setColor(-7829368);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(0.0f);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setDither(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeJoin(Paint.Join.ROUND);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.linePaint.setStrokeWidth((float)6);
        // linePaint is fully configured before the copies below are taken, so they inherit its
        // width, joins, caps and anti-aliasing.
        this.linePaint.setColor(this.colors[0]);
        (this.shadowPaint = new Paint(this.linePaint)).setColor(-7829368);
        (this.areaPaint = new Paint(this.linePaint)).setAlpha(100);
        // Area paints are fill copies at alpha 100 of 255, so whatever lies beneath shows through.
        this.areaPaint.setStyle(Paint.Style.FILL);
        this.secondLinePaint = new Paint(this.linePaint);
        // colors needs at least two entries for this read.
        this.secondLinePaint.setColor(this.colors[1]);
        (this.secondAreaPaint = new Paint(this.secondLinePaint)).setAlpha(100);
        this.secondAreaPaint.setStyle(Paint.Style.FILL);
    }
}
