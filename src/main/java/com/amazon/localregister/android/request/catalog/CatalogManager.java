/*
 * Keeps a process-wide cache of catalog items, loads them from the server page by page, and keeps
 * them in step after edits. getCatalogItems drives the State value: from IDLE or FAILED it starts
 * a fetch, while LOADING it does nothing, and once LOADED it replays the cache. Each edit call
 * starts a network request. On success, that request's listener class updates catalogItems or the
 * merchant's categories and ends by calling notifyListeners. The request listeners read and write
 * the package-private catalogItems, state and context fields directly.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CatalogManager {
    /**
     * Created lazily; getInstance guards it with the class lock.
     */
    private static CatalogManager Instance;
    /**
     * Keyed by item id, so a later page or an update for the same id replaces the earlier entry.
     */
    final Map<String, CatalogItem> catalogItems;

    /**
     * Listeners are called in registration order. Adding the same listener twice makes it fire
     * twice, and removeListener takes out only one of the copies.
     */
    private List<OnCatalogUpdatedListener> listeners;

    Context context;

    State state = State.IDLE;

    public interface OnCatalogUpdatedListener {

        void onCatalogUpdated(List<CatalogItem> catalogItems);
    }

    public final synchronized void addListener(final OnCatalogUpdatedListener onCatalogUpdatedListener) {
        listeners.add(onCatalogUpdatedListener);
    }

    public final synchronized void removeListener(final OnCatalogUpdatedListener onCatalogUpdatedListener) {
        listeners.remove(onCatalogUpdatedListener);
    }

    /**
     * The first caller's context fixes the instance; contexts passed in later calls are ignored.
     */
    public static synchronized CatalogManager getInstance(final Context context) {
        if (Instance == null) {
            Instance = new CatalogManager(context);
        }
        return Instance;
    }

    private CatalogManager(final Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        catalogItems = new HashMap<>();
        listeners = new ArrayList<>();
    }

    public final synchronized CatalogItem getCatalogItem(final String itemId) {
        return catalogItems.get(itemId);
    }

    /**
     * Results arrive through the listeners, not a return value. A caller that registered during
     * LOADING is still told when the load ends, because notifyListeners reaches every registered
     * listener.
     */
    public final synchronized void getCatalogItems() {
        switch (state) {
            case IDLE:
            case FAILED: {
                state = State.LOADING;
                // A null item id requests the first page; OnCatalogItemsLoadedListener chains the
                // pages that follow. After FAILED this restarts from the first page.
                fetchCatalogItems(context, null);
                break;
            }
            case LOADING:
                break;
            case LOADED:
                // The catalog is already loaded, so the cache is served without another request.
                notifyListeners();
                break;
            default:
                break;
        }
    }

    /**
     * newImagePath is only carried to the success listener, which uploads the image only if the
     * server's response includes an upload URL.
     */
    public final void updateItem(final CatalogItem item, final String newImagePath, final boolean newItem) {
        new UpdateCatalogItemRequest(context, item, new OnCatalogItemUpdatedListener(this, newImagePath, newItem)).start();
    }

    public final void removeItem(final CatalogItem item) {
        new DeleteCatalogItemRequest(context, item, new OnCatalogItemRemoveListener(this)).start();
    }

    public final void updateCategory(final Category category) {
        new UpdateCategoryRequest(context, category, new OnCategoryUpdatedListener(this)).start();
    }

    public final void deleteCategory(final Category category) {
        new DeleteCategoryRequest(context, category, new OnCategoryRemovedListener(this)).start();
    }

    /**
     * Moving back to IDLE makes the next getCatalogItems call fetch everything again.
     */
    public final void clearCache() {
        catalogItems.clear();
        state = State.IDLE;
    }

    /**
     * Builds a new list on each call, so sorting or changing it leaves the map alone; the item
     * objects in it are the cached ones.
     */
    private List<CatalogItem> getCachedItems() {
        List<CatalogItem> catalogItems = new ArrayList<>();
        catalogItems.addAll(CatalogManager.this.catalogItems.values());
        Collections.sort(catalogItems, new CatalogItemComparator());
        return catalogItems;
    }

    /**
     * Each listener receives its own sorted list, built from the cache as it stands at that
     * moment.
     */
    final synchronized void notifyListeners() {
        for (final OnCatalogUpdatedListener onCatalogUpdatedListener: listeners)
            onCatalogUpdatedListener.onCatalogUpdated(getCachedItems());
    }

    final void fetchCatalogItems(final Context context, final String itemId) {
        new GetCatalogItemsRequest(context, itemId, new OnCatalogItemsLoadedListener(this)).start();
    }

    /**
     * message is a string resource that takes the item's name as its format argument.
     */
    final void showToastOnFinish(final CatalogItem catalogItem, final int message, final int iconResource) {
        AppUtils.showImageToast(context, context.getString(message, catalogItem.getName()), iconResource);
    }

    final void showUpdateToast(final CatalogItem catalogItem, final boolean newItem, final boolean imageUpdated) {
        // An override counts only if the text is present and parses to a number above zero. For
        // example, "0" gives false and "8.25" gives true. Text that is not a number throws
        // NumberFormatException here.
        boolean hasTaxOverride = !TextUtils.isEmpty(catalogItem.getTaxRateOverride()) && Float.parseFloat(catalogItem.getTaxRateOverride()) > 0;
        if (newItem) {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
            int variantCount = catalogItem.getVariants().size();
            int categoryCount = catalogItem.getCategories().size();
            // When no analytics manager is set up, no event is recorded, but the toast is still
            // shown.
            if (analyticsTracker.analyticsManager != null) {
                analyticsTracker.recordEvent(analyticsTracker.analyticsManager.getEventClient().createEvent("catalog_item_created")
                        .withAttribute("override_default_tax", String.valueOf(hasTaxOverride))
                        .withAttribute("image_added", String.valueOf(imageUpdated))
                        .withMetric("num_variations", Double.valueOf(variantCount))
                        .withMetric("num_categories", Double.valueOf(categoryCount)));
            }
            showToastOnFinish(catalogItem, R.string.item_has_been_successfully_added, R.drawable.toast_item_added);
        } else {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
            int variantCount = catalogItem.getVariants().size();
            int categoryCount = catalogItem.getCategories().size();
            if (analyticsTracker.analyticsManager != null) {
                analyticsTracker.recordEvent(analyticsTracker.analyticsManager.getEventClient().createEvent("catalog_item_updated")
                        .withAttribute("override_default_tax", String.valueOf(hasTaxOverride))
                        .withAttribute("image_updated", String.valueOf(imageUpdated))
                        .withMetric("num_variations", Double.valueOf(variantCount))
                        .withMetric("num_categories", Double.valueOf(categoryCount)));
            }
            showToastOnFinish(catalogItem, R.string.item_has_been_updated, R.drawable.toast_item_added);
        }
    }

    /**
     * The upload goes to the per-item URL taken from the server's response. ImageUploadListener
     * then shows the toast and notifies the listeners.
     */
    final void uploadImage(final CatalogItem catalogItem, final String newImagePath, final boolean newItem) {
        new ImageUploadRequest(context, catalogItem.getImageUploadUrl(), newImagePath, new ImageUploadListener(this, catalogItem, newItem)).start();
    }
}
