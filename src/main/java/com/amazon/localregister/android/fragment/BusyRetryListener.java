/*
 * Retry button handler that restarts the busy report request by calling onGroupingChanged on the
 * fragment with its current grouping.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;

final class BusyRetryListener implements View.OnClickListener {
    final BusyListener owner;

    BusyRetryListener(final BusyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.owner.onGroupingChanged(owner.owner.grouping);
    }
}
