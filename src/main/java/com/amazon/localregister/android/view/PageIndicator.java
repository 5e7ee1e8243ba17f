/*
 * Draws a horizontally centered row of filled circles, one per page, with the current page in
 * R.color.fuse_grey and the rest in fuse_light_grey. setPageCount and setCurrentPage store their
 * value and call invalidate, so onDraw repaints with the new state. Circle size follows the view
 * height minus vertical padding, and the circles are spaced one diameter apart.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.localregister.android.R;

/**
 * This view displays page-level navigation indicators
 */
public final class PageIndicator extends View {
    private int pageCount;
    private int currentPage;
    private Paint activePaint;
    private Paint inactivePaint;

    public PageIndicator(Context context) {
        super(context);
        initialize();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Programmatically sets the number of page indicators
     * @param pageCount The number of pages in the viewPager page
     */
    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    /**
     * Programmatically updates the page indicators to reflect the current page position
     * @param currentPage The current page of the viewPager page
     */
    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float paddedWidth = getWidth();

        float radius = ((float) getHeight() - getPaddingBottom() - getPaddingTop()) / 2;
        float diameter = radius*2;

        // Row width is the circles plus a one-diameter gap between each pair. A height of 20 with
        // no padding gives diameter 20, so three pages need 60 + 40 = 100. In a view 200 wide the
        // first center is at 50 + 10 = 60, followed by 100 and 140.
        float minimumWidth = pageCount*diameter  + (pageCount - 1)*diameter;
        float remainder = paddedWidth - minimumWidth;

        float firstX = remainder / 2 + radius;
        float y = getHeight() / 2.0f;

        float incrementFactor = diameter*2;

        for (int i = 0; i < pageCount; i++) {
            float x = i*incrementFactor;
            // If currentPage is outside 0 to pageCount - 1, every circle uses the inactive paint.
            if (i == currentPage) {
                canvas.drawCircle(firstX + x, y, radius,activePaint);
            } else {
                canvas.drawCircle(firstX + x, y, radius,inactivePaint);
            }
        }
    }

    private void initialize() {
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setColor(getResources().getColor(R.color.fuse_grey));
        activePaint.setStyle(Paint.Style.FILL);

        // The copy keeps anti-aliasing and the fill style, so only the color differs.
        inactivePaint = new Paint(activePaint);
        inactivePaint.setColor(getResources().getColor(R.color.fuse_light_grey));
    }
}
