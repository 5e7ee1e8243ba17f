/*
 * Shows the editor for the cart's current item as a dialog. newInstance stores a layout-choice
 * flag, and onCreateView inflates the chosen layout and shifts its content below the action bar.
 * Once the activity exists, onActivityCreated hands the view to a CartItemEditor and wires two
 * buttons, remove and cancel. Both buttons leave through the activity's back handling.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.CartItemEditor;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

public final class EditItemDialog extends BaseDialog {

    private CartItemEditor cartItemEditor;

    public static EditItemDialog newInstance(boolean layoutForm) {
        EditItemDialog fragment = new EditItemDialog();
        Bundle args = new Bundle();
        args.putBoolean("layout_form", layoutForm);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A true layout_form picks the _left layout variant; false picks the default one.
        if (getArguments().getBoolean("layout_form")) {
            contentView = inflater.inflate(R.layout.dialog_edit_item_left, container, false);
        } else {
            contentView = inflater.inflate(R.layout.dialog_edit_item, container, false);
        }

        View contentContainer = contentView.findViewById(R.id.content);
        // The parent must be a LinearLayout and the activity must have an action bar. The margin
        // grows by the bar's height once per inflated view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.topMargin += getActivity().getActionBar().getHeight();
        contentContainer.setLayoutParams(layoutParams);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created only after the view exists, so the editor can find its widgets in contentView.
        cartItemEditor = new CartItemEditor(getActivity(), contentView);

        contentView.findViewById(R.id.remove_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_remove_item));
                // Removes whatever item the cart currently marks as current, records the click,
                // then goes back.
                Cart.getInstance().removeItem(Cart.getInstance().getCurrentItem());
                getActivity().onBackPressed();
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes back without recording an analytics event, unlike remove.
                getActivity().onBackPressed();
            }
        });
    }
}
