/*
 * ViewPager whose swiping can be switched off. When paging is disabled, onTouchEvent consumes
 * touches without paging, and onInterceptTouchEvent never takes touches away from child views.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ReportsViewPager extends ViewPager
{
    private boolean pagingEnabled;

    public ReportsViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Paging starts enabled.
        this.pagingEnabled = true;
    }

    public boolean onTouchEvent(final MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(final boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
