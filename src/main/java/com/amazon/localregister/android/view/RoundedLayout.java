/*
 * Draws a LinearLayout clipped to a rounded rectangle inset by the border width. onMeasure
 * rebuilds the clip path from the measured size on every measure, and onDraw applies it before the
 * normal drawing. The view uses a software layer and turns on its own onDraw, which a ViewGroup
 * otherwise skips.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.localregister.android.R;

/**
 * This class is simply a LinearLayout that draws itself as having rounded corners
 */
public final class RoundedLayout extends LinearLayout {
    private Path roundedPath;
    private int cornerRadius;
    private int borderWidth;

    public RoundedLayout(Context context) {
        super(context);
        initialize();
    }

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public RoundedLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The inset keeps the border outside the clip. A 100 by 50 view with a 2 pixel border
        // clips to the rectangle from 2,2 to 98,48.
        RectF rect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);
        roundedPath = new Path();
        roundedPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    private void initialize() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.view_rounded_corner_radius);
        borderWidth = getContext().getResources().getDimensionPixelSize(R.dimen.border_width);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        try {
            // If drawing happens before the first measure, the path is still null. Any exception
            // here leaves the canvas unclipped rather than stopping the draw.
            canvas.clipPath(roundedPath);
        } catch (Exception e) {
            // Draw without clipping if the path can't be applied
        }

        super.onDraw(canvas);
    }
}
