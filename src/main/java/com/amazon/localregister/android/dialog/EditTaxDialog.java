/*
 * Shows the tax editor as a dialog. newInstance stores a layout-choice flag, and onCreateView
 * inflates the chosen layout and shifts its content below the action bar. Once the activity
 * exists, onActivityCreated wires the back button and hands the view to a TaxEditor.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.controller.TaxEditor;
import com.amazon.localregister.android.manager.AnalyticsTracker;

public final class EditTaxDialog extends BaseDialog {

    private TaxEditor taxEditor;

    public static EditTaxDialog newInstance(boolean layoutForm) {
        EditTaxDialog fragment = new EditTaxDialog();
        Bundle args = new Bundle();
        args.putBoolean("layout_form", layoutForm);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments().getBoolean("layout_form")) {
            // A true layout_form picks the _left layout variant; false picks the default one.
            contentView = inflater.inflate(R.layout.dialog_edit_tax_left, container, false);
        } else {
            contentView = inflater.inflate(R.layout.dialog_edit_tax, container, false);
        }

        View contentContainer = contentView.findViewById(R.id.content);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        // The parent must be a LinearLayout and the activity must have an action bar; the margin
        // grows by the bar's height once per inflated view.
        layoutParams.topMargin += getActivity().getActionBar().getHeight();
        contentContainer.setLayoutParams(layoutParams);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_back));
                getActivity().onBackPressed();
            }
        });

        // Built with the activity and the inflated view once both exist.
        taxEditor = new TaxEditor(getActivity(), contentView);
    }
}
