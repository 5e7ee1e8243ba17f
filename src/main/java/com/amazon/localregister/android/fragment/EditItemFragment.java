package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.CartItemEditor;

/**
 * Screen for editing the current cart item, with a remove button.
 */
public final class EditItemFragment extends BaseFragment
{
    private CartItemEditor itemController;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here and not in onCreateView so that both the root view and the context are
        // available.
        this.itemController = new CartItemEditor(this.context, this.rootView);
        this.rootView.findViewById(R.id.remove_item).setOnClickListener(new EditItemFragment$1(this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_item, null);
        return this.rootView;
    }
}
