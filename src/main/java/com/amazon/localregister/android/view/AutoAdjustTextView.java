package com.amazon.localregister.android.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * AutoAdjustTextView is used to adjust the size of the text to make it fit in the container
 */
public class AutoAdjustTextView extends TextView {
    /**
     * A separate copy, so measuring at the original size never changes the paint used to draw.
     */
    private TextPaint measurePaint;
    private float originalTextSize;

    public AutoAdjustTextView(final Context context) {
        super(context);
        this.initPaint();
    }

    public AutoAdjustTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }

    public AutoAdjustTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint();
    }

    @Override
    public boolean canScrollHorizontally(final int direction) {
        // Reports no horizontal scrolling, since the text is shrunk to fit rather than scrolled.
        return false;
    }

    /**
     * Copies the current paint for measuring and remembers the original text size.
     */
    private void initPaint() {
        this.measurePaint = new TextPaint(this.getPaint());
        // Captured after the TextView constructor has applied XML attributes. The text is never
        // grown above this size.
        this.originalTextSize = this.measurePaint.getTextSize();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is only valid after super.onMeasure.
        this.adjustTextSize(this.getText(), this.getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldwidth, final int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);
        if (width != oldwidth) {
            this.adjustTextSize(this.getText(), width);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        // Until the first measure, getMeasuredWidth() is 0, and adjustTextSize ignores it.
        this.adjustTextSize(text, this.getMeasuredWidth());
    }

    protected void adjustTextSize(final CharSequence text, final int availableSpace) {
        // A zero or negative width leaves the text size unchanged.
        if (availableSpace > 0) {
            // adjust to the biggest font size first
            this.measurePaint.setTextSize(this.originalTextSize);

            // calculate the available space:
            final float availableWidth = availableSpace - this.getPaddingLeft() - this.getPaddingRight();

            // calculate at which ratio the text space will be bigger than the
            // available space:
            final float textWidth = this.measurePaint.measureText(text, 0, text.length());
            if (textWidth <= availableWidth) {
                // Sizes are in pixels because getTextSize() returns pixels.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            } else {
                // Example: 180px available and text 200px wide at 30px gives a ratio of 0.9, then
                // floor(27) - 1 = 26px.
                final float ratio = availableWidth / textWidth;
                final double newSize = Math.floor(ratio * this.measurePaint.getTextSize()) - 1;

                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) newSize);
            }
        }
    }
}
