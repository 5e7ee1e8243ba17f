package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.request.catalog.CatalogManager;

/**
 * Keeps the fragment registered with CatalogManager from m() until n(). Because n() is final,
 * subclasses cannot skip the removal.
 */
public abstract class CatalogAwareFragment extends BaseFragment implements
        CatalogManager.OnCatalogUpdatedListener {

    @Override
    public void m() {
        super.m();
        CatalogManager.getInstance(context).addListener(this);
    }

    @Override
    public final void n() {
        super.n();
        CatalogManager.getInstance(context).removeListener(this);
    }
}
