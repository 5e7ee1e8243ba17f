/*
 * Reduces TextWatcher to one callback, onTextChange. It receives the full current text after each
 * change, while the before and after hooks stay empty and overridable.
 */
package com.amazon.localregister.android.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Convenience TextWatcher implementation that requires subclasses to implement onTextChange() callback.
 */
public abstract class TextChangeWatcher implements TextWatcher
{
    public abstract void onTextChange(final CharSequence s);

    protected TextChangeWatcher()
    {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // The start, before and count values are dropped, so subclasses only see the whole text.
        onTextChange(s);
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
    }
}// -------------------- CLASS
