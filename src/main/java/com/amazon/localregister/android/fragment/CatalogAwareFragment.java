package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.request.catalog.CatalogManager;

/**
 * Keeps the fragment registered with CatalogManager from onResume() until onPause(). Because
 * onPause() is final, subclasses cannot skip the removal.
 */
public abstract class CatalogAwareFragment extends BaseFragment implements
        CatalogManager.OnCatalogUpdatedListener {

    @Override
    public void onResume() {
        super.onResume();
        CatalogManager.getInstance(context).addListener(this);
    }

    @Override
    public final void onPause() {
        CatalogManager.getInstance(context).removeListener(this);
        super.onPause();
    }
}
