/*
 * Collects a feature request made of a typed description and an importance picked from a list, and
 * submits it as feedback. Editing the description and picking in the importance dialog both call
 * invalidateOptionsMenu. That reruns onCreateOptionsMenu, so the submit item is enabled only while
 * both fields hold text. Submitting builds a Feedback from the description, adds the importance
 * and passes it with the merchant id to i.a. It then shows a thanks toast, logs the click in
 * analytics and closes the activity.
 */
package com.amazon.localregister.android.fragment.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.StringUtils;
import com.bugsnag.android.Feedback;
import com.bugsnag.android.i;
import com.bugsnag.android.s;

public final class FeatureRequestFragment extends BaseFragment {
    /**
     * In the shown code its text is set only by the importance dialog, which opens when this view
     * is clicked.
     */
    TextView importanceText;
    private TextView descriptionText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_feature_request, null);
        this.importanceText = (TextView) this.rootView.findViewById(R.id.importance);
        this.descriptionText = (TextView) this.rootView.findViewById(R.id.description);
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Example: description "Export to CSV" with no importance chosen makes the second isEmpty
        // true, so z becomes false and submit stays disabled; once both fields hold text, z stays
        // true.
        boolean z = true;
        // Removing any existing submit item before inflating keeps a single submit item when the
        // menu is rebuilt after each change.
        if (menu.findItem(R.id.action_submit) != null) {
            menu.removeItem(R.id.action_submit);
        }
        menuInflater.inflate(R.menu.feedback, menu);
        MenuItem findItem = menu.findItem(R.id.action_submit);
        if (StringUtils.isEmpty(this.descriptionText.getText().toString()) || StringUtils.isEmpty(this.importanceText.getText().toString())) {
            z = false;
        }
        findItem.setEnabled(z);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_submit:
                Feedback feedback = new Feedback(s.FEATURE_REQUEST, this.descriptionText.getText().toString());
                feedback.setImportance(this.importanceText.getText().toString());
                i.a(feedback, Merchant.getInstance().getMerchantId());
                AppUtils.showImageToast(this.context, getString(R.string.thank_you_for_your_feedback), -1);
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_submit));
                closeActivity();
                break;
        }
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loaded once and captured by the listeners below, so the index the dialog reports maps
        // into the same array the dialog showed.
        final String[] stringArray = getResources().getStringArray(R.array.importance_options);
        this.importanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Dialogs.createListDialog(FeatureRequestFragment.this.context, stringArray, R.string.how_important, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        FeatureRequestFragment.this.importanceText.setText(stringArray[i]);
                        // Picking an importance fills a required field, so the menu is rebuilt to
                        // apply the enable rule again.
                        FeatureRequestFragment.this.activity.invalidateOptionsMenu();
                    }
                }, null);
            }
        });
        this.descriptionText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence charSequence) {
                FeatureRequestFragment.this.activity.invalidateOptionsMenu();
            }
        });
    }
}
