/*
 * Contract for an object that can be told to refresh itself.
 */
package com.amazon.localregister.android.view;

public interface Refreshable {
    public void refresh();
}
