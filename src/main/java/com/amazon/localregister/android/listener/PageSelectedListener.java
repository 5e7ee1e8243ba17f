package com.amazon.localregister.android.listener;

import android.support.v4.view.ViewPager;

/**
 * Convenience listener implementation that requires subclasses to implement onPageSelected() callback.
 */
public abstract class PageSelectedListener implements ViewPager.OnPageChangeListener
{
    public abstract void onPageSelected(final int position);
}// -------------------- CLASS
