/*
 * Runs when the delete confirmation is accepted: marks a save as pending, copies the form into the
 * item, asks the catalog manager to remove it, and records an analytics event when an analytics
 * manager is present.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.request.catalog.CatalogManager;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final EditCatalogItemFragment fragment;

    DeleteConfirmListener(EditCatalogItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With this flag set, the fragment closes its activity on the next catalog update,
        // including the one the removal produces.
        fragment.pendingSave = true;
        fragment.applyFormToItem();
        CatalogManager.getInstance(fragment.context).removeItem(fragment.item);

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("catalog_item_deleted"));
        }
    }
}
