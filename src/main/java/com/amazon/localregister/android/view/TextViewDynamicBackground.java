/*
 * Draws a bar-chart cell: a grey background fills the whole view, then a bar is drawn from an
 * origin placed offset of the way across the content width. The bar's other edge lies width ×
 * fraction from that origin. When value is non-negative the bar extends rightward in the primary
 * color. When value is negative it uses the secondary color, with its left edge at origin plus
 * width × fraction. The view's text is drawn by hand, in white inside the bar when it fits,
 * otherwise beside the bar or origin in the bar's color. setColors must run before drawing so that
 * the paints have colors.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.localregister.android.R;

public final class TextViewDynamicBackground extends TextView {
    public double fraction;
    public double value;
    public double offset;
    private final RectF fillRect = new RectF();
    private final Paint primaryPaint = new Paint();
    private final Paint secondaryPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    private float textHeight;
    private float textWidth;
    private final RectF bounds = new RectF();

    public TextViewDynamicBackground(Context context) {
        super(context);
    }

    public TextViewDynamicBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewDynamicBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * colors[0] fills bars for non-negative values and colors[1] for negative ones, so the array
     * needs at least two entries; the grey comes from resources.
     */
    public final void setColors(int[] colors) {
        primaryPaint.setColor(colors[0]);
        primaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setColor(colors[1]);
        secondaryPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(getResources().getColor(R.color.bar_graph_grey));
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the text appears only through the drawText calls below,
        // using the view's own paint recolored for each case.
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();
        canvas.drawRect(bounds, backgroundPaint);
        // Measured on every draw so the current text is used.
        CharSequence text = getText();
        textWidth = getPaint().measureText(text.toString());
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        // Bar origin in pixels: for example, width 200, offset 0.5 and left padding 10 give 110,
        // and fraction 0.25 then ends a non-negative bar at 160.
        float paddingLeft = (float) (offset * width + (float) getPaddingLeft());
        // The text baseline sits descent minus ascent below the top.
        float f = textHeight;
        if (value >= 0.0d) {
            fillRect.left = paddingLeft;
            fillRect.top = 0;
            fillRect.bottom = getHeight();
            fillRect.right = fillRect.left + ((float) (((double) width) * fraction));
            canvas.drawRect(fillRect, primaryPaint);
            // When the text fits to the right of the origin, it is drawn in white inside the bar
            // if the bar is wider than padding plus text, or otherwise just past the bar's end.
            // When it does not fit, it is drawn left of the origin.
            if ((((float) getPaddingLeft()) + paddingLeft) + textWidth < ((float) width)) {
                if (((float) getPaddingLeft()) + textWidth < fillRect.width()) {
                    // -1 is opaque white as an ARGB int.
                    getPaint().setColor(-1);
                    canvas.drawText(getText().toString(), paddingLeft + ((float) getPaddingLeft()), f, getPaint());
                    return;
                }
                getPaint().setColor(primaryPaint.getColor());
                canvas.drawText(getText().toString(), (paddingLeft + ((float) getPaddingLeft())) + fillRect.width(), f, getPaint());
                return;
            }
            getPaint().setColor(primaryPaint.getColor());
            canvas.drawText(getText().toString(), (paddingLeft - ((float) getPaddingLeft())) - textWidth, f, getPaint());
            return;
        }
        fillRect.right = paddingLeft;
        fillRect.left = fillRect.right + ((float) (((double) width) * fraction));
        fillRect.top = 0;
        fillRect.bottom = getHeight();
        canvas.drawRect(fillRect, secondaryPaint);
        // With too little room left of the origin, the text goes to its right. Otherwise it is
        // drawn in white inside the bar when it fits there, or else left of the bar's far edge.
        if (paddingLeft < ((float) getPaddingLeft()) + textWidth) {
            getPaint().setColor(secondaryPaint.getColor());
            canvas.drawText(getText().toString(), paddingLeft + ((float) getPaddingLeft()), f, getPaint());
        } else if (((float) getPaddingLeft()) + textWidth < fillRect.width()) {
            getPaint().setColor(-1);
            canvas.drawText(getText().toString(), (paddingLeft - ((float) getPaddingLeft())) - textWidth, f, getPaint());
        } else {
            getPaint().setColor(secondaryPaint.getColor());
            canvas.drawText(getText().toString(), ((paddingLeft - ((float) getPaddingLeft())) - textWidth) - fillRect.width(), f, getPaint());
        }
    }
}
