package com.amazon.localregister.android.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.localregister.android.StyleableAttrs;

/**
 * Circular progress view that animates its progress from a start value up to two full turns.
 */
public final class CircleProgress extends View implements ValueAnimator.AnimatorUpdateListener {
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private int completedStrokeColor;
    private RectF arcBounds = new RectF();
    private Paint paint;
    /** total time in milliseconds to show the animation */
    private long duration;
    private ValueAnimator animator;
    /** progress value the animation starts from */
    private float startFrom;
    /** progress of the animation running */
    private float progress = 0;

    private int strokeWidth;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        startFrom = 0;
        // The paint must exist before setProgress below, because invalidate() calls initPaint on
        // it.
        paint = new Paint();

        // load the styled attributes and set their properties
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.CircleProgress, defStyle, 0);
        // Attribute indices: 0 is progress, 2 unfinished, 3 finished, 4 completed, and 5 stroke
        // width (20px if absent).
        finishedStrokeColor = attributes.getColor(3, -16711936);
        unfinishedStrokeColor = attributes.getColor(2, Color.GRAY);
        completedStrokeColor = attributes.getColor(4, Color.BLUE);
        strokeWidth = attributes.getDimensionPixelSize(5, 20);
        setProgress(attributes.getInt(0, 0));
        attributes.recycle();

        this.initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void invalidate() {
        // Reapplies the stroke settings on every invalidate, so a changed strokeWidth is picked
        // up.
        this.initPaint();
        super.invalidate();
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * Sets the duration of the full animation, not just to get to startFrom.
     */
    public void setDuration(final long duration) {
        this.duration = duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.cancelAnimation();
    }

    /**
     * Starts the animation, which will go from startFrom to end of animation.
     */
    public void startAnimation() {
        // A new animator is made on every start, after any previous one is cancelled.
        this.cancelAnimation();
        this.animator = new ValueAnimator();

        animator.setDuration(duration);
        // The duration covers the whole run from startFrom to 720. onAnimationUpdate uses only the
        // fraction, not the animated value.
        animator.setFloatValues(startFrom, 720f);
        animator.addUpdateListener(this);

        this.animator.start();
    }

    /**
     * Cancels the animation at wherever it currently is.
     */
    public void cancelAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    public void setStartFrom(float start) {
        this.startFrom = start;
    }

    public void setProgress(float progress) {

        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side is inset by a full stroke width, while the stroke is centred on the arc.
        // Example: 200px wide with stroke 20 gives an arc from 20 to 180, and the stroke spans 10
        // to 190.
        arcBounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        arcBounds.right -= strokeWidth;
        arcBounds.left += strokeWidth;
        arcBounds.top += strokeWidth;
        arcBounds.bottom -= strokeWidth;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the inner circle (unfinished bit)
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

        // Draw the inner circle (finished bit)
        if (this.getProgress() < 360) {
            // Below one full turn, only a partial arc in the finished color is drawn.
            this.drawProgressArc(canvas, this.getProgress(), finishedStrokeColor);
        } else {
            this.paint.setColor(finishedStrokeColor);
            canvas.drawArc(arcBounds, 0, 360, false, paint);

            // Exactly 720 draws a full completed ring. Otherwise the remainder is swept, e.g. 450
            // sweeps 90 degrees.
            if (this.getProgress() == 720f) {
                // if we're at 720, add another circle to show 2 circles
                this.paint.setColor(completedStrokeColor);
                canvas.drawArc(arcBounds, 0, 360, false, paint);
            } else {
                this.drawProgressArc(canvas, this.getProgress() % 360f, completedStrokeColor);
            }
        }
    }

    /**
     * Generates and draws the progress arc, rotating it to the right place and setting its progress.
     *
     * @param canvas   the canvas to draw this on
     * @param progress angle to sweep (0-360)
     * @param color    color to draw the progress arc
     */
    private void drawProgressArc(final Canvas canvas, final float progress, final int color) {
        canvas.save();
        // Canvas angle 0 is at 3 o'clock, so rotating by 270 starts the sweep at 12 o'clock.
        canvas.rotate(270, getWidth() / 2, getHeight() / 2);
        this.paint.setColor(color);
        canvas.drawArc(arcBounds, 0, progress, false, paint);
        canvas.restore();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the finished and unfinished colors and the progress are saved. The completed color,
        // stroke width and startFrom are not restored.
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("finished_stroke_color", finishedStrokeColor);
        bundle.putInt("unfinished_stroke_color", unfinishedStrokeColor);
        bundle.putFloat("progress", getProgress());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            finishedStrokeColor = bundle.getInt("finished_stroke_color");
            unfinishedStrokeColor = bundle.getInt("unfinished_stroke_color");
            initPaint();
            setProgress(bundle.getFloat("progress"));
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator a) {
        // Example: startFrom 180 at fraction 0.5 gives 180 + 0.5 × 540 = 450.
        final float floatValue = this.startFrom + a.getAnimatedFraction() * (720f - this.startFrom);
        this.setProgress(floatValue);
    }
}
