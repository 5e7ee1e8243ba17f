package com.amazon.localregister.android.listener;

import android.support.v4.view.bf;

/**
 * Convenience listener implementation that requires subclasses to implement onPageSelected() callback.
 */
public abstract class PageSelectedListener implements bf
{
    public abstract void onPageSelected(final int position);

    /**
     * Forwards the position unchanged. It is final so subclasses cannot bypass onPageSelected.
     */
    @Override
    public final void a_(final int position)
    {
        onPageSelected(position);
    }
}// -------------------- CLASS
