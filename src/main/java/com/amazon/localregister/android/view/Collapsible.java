/*
 * Contract for views that can collapse, or be set to expanded or collapsed.
 */
package com.amazon.localregister.android.view;

public interface Collapsible {
    void collapse();

    void setExpanded(boolean expanded);
}
