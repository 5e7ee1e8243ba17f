/*
 * Callbacks for a click, long click or removal of an item identified by a string.
 */
package com.amazon.localregister.android.listener;

public interface StringActionListener
{
    void onItemClicked(final String string);

    void onItemLongClicked(final String string);

    void onItemRemoved(final String string);
}// -------------------- INTERFACE
