/*
 * Contract for an object that can be told to reset itself.
 */
package com.amazon.localregister.android.view;

public interface Resettable {
    public void reset();
}
