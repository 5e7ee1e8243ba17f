/*
 * Shows the discount editing layout with an options menu and hands the view to a DiscountEditor.
 * The editor is created on each start from the hosting activity and the root view, and onResume
 * hides the keyboard for the discount value field.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.DiscountEditor;
import com.amazon.localregister.android.util.AppUtils;

public final class EditDiscountFragment extends BaseFragment
{
    private DiscountEditor discountController;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_edit_discount, null);
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(this.rootView.findViewById(R.id.discount_value));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new editor is built on every start, replacing the previous one, so it always works on
        // the current root view.
        this.discountController = new DiscountEditor(this.activity, this.rootView);
    }
}
