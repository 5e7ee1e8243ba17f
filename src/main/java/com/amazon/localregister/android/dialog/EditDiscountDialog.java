/*
 * Shows the cart discount editor as a dialog. newInstance stores a flag that chooses between two
 * layouts, and onCreateView inflates one of them and pushes its content below the action bar. Once
 * the activity exists, onActivityCreated hands the view to a DiscountEditor and wires the back
 * button. It also titles the screen as adding or editing, based on the cart's current discount
 * rate.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.DiscountEditor;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.util.AppUtils;

public final class EditDiscountDialog extends BaseDialog {

    private DiscountEditor discountEditor;

    public static EditDiscountDialog newInstance(boolean layoutForm) {
        EditDiscountDialog fragment = new EditDiscountDialog();
        Bundle args = new Bundle();
        args.putBoolean("layout_form", layoutForm);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A true layout_form picks the _left layout variant; false picks the default one.
        if (getArguments().getBoolean("layout_form")) {
            contentView = inflater.inflate(R.layout.dialog_edit_discount_left, container, false);
        } else {
            contentView = inflater.inflate(R.layout.dialog_edit_discount, container, false);
        }

        View contentContainer = contentView.findViewById(R.id.content);
        // The cast requires the content view's parent to be a LinearLayout, and the activity must
        // have an action bar. The margin grows by the bar's height so the content is not hidden
        // under it; each call inflates a fresh view, so the height is added only once per view.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.topMargin += getActivity().getActionBar().getHeight();
        contentContainer.setLayoutParams(layoutParams);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here, once the view exists; the field keeps the editor referenced for as long as
        // the dialog lives.
        discountEditor = new DiscountEditor(getActivity(), contentView);

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_back));
                // Hides the keyboard before leaving, then lets the activity's back handling close
                // the dialog.
                AppUtils.hideKeyboard(contentView.findViewById(R.id.discount_value));
                getActivity().onBackPressed();
            }
        });

        // A rate of 0 means there is no discount yet, so the title reads add; any other rate, such
        // as 10, gives edit.
        if (Cart.getInstance().getDiscountRate() == 0) {
            ((TextView) contentView.findViewById(R.id.title)).setText(getResources().getString(R.string.add_discount));
        } else {
            ((TextView) contentView.findViewById(R.id.title)).setText(getResources().getString(R.string.edit_discount));
        }
    }
}
