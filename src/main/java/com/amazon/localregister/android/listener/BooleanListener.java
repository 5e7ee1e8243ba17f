/*
 * Callback that receives a single on or off value.
 */
package com.amazon.localregister.android.listener;

public interface BooleanListener
{
    void onToggle(final boolean value);
}// -------------------- INTERFACE
