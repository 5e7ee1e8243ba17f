/*
 * Shows the tax editing layout with an options menu and builds a TaxEditor on the root view each
 * time the fragment starts.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.TaxEditor;

public class EditTaxFragment extends BaseFragment
{
    private TaxEditor taxController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_edit_tax, null);
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // A new editor is created on each start, replacing the previous one.
        this.taxController = new TaxEditor(this.context, this.rootView);
    }
}
