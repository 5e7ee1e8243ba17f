/*
 * Collects a bug report made of where in the app it happened, when, an optional typed place and a
 * description, and submits it as feedback. Where and when are picked from list dialogs, and
 * picking the last where option reveals the other_place field for a typed place. Every pick or
 * edit calls invalidateOptionsMenu, so onCreateOptionsMenu checks the required fields again.
 * Submitting builds a Feedback from the description, sets when and where, and passes it with the
 * merchant id to i.a. It then shows a thanks toast, logs analytics and closes the activity.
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

public final class IssueOrBugFragment extends BaseFragment {
    private TextView descriptionText;
    /**
     * Shown or hidden by the where dialog; its visibility decides whether it is required and
     * whether it replaces whereText as the submitted place.
     */
    private TextView otherPlaceText;
    TextView whenText;
    TextView whereText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_issue_or_bug, null);
        this.whereText = (TextView) this.rootView.findViewById(R.id.where);
        this.whenText = (TextView) this.rootView.findViewById(R.id.when);
        this.otherPlaceText = (TextView) this.rootView.findViewById(R.id.other_place);
        this.descriptionText = (TextView) this.rootView.findViewById(R.id.description);
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        boolean z = true;
        // Removing any existing submit item before inflating keeps a single submit item across
        // rebuilds.
        if (menu.findItem(R.id.action_submit) != null) {
            menu.removeItem(R.id.action_submit);
        }
        menuInflater.inflate(R.menu.feedback, menu);
        MenuItem findItem = menu.findItem(R.id.action_submit);
        // Visibility 0 is View.VISIBLE, so the typed place counts as required only while it is
        // shown. Example: description and when are filled, where is set to the last option and
        // other_place is visible but empty, so the last clause is true and submit is disabled.
        if (StringUtils.isEmpty(this.descriptionText.getText().toString()) || StringUtils.isEmpty(this.whereText.getText().toString()) || StringUtils.isEmpty(this.whenText.getText().toString()) || (this.otherPlaceText.getVisibility() == 0 && StringUtils.isEmpty(this.otherPlaceText.getText().toString()))) {
            z = false;
        }
        findItem.setEnabled(z);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_submit:
                Feedback feedback = new Feedback(s.ISSUE_OR_BUG, this.descriptionText.getText().toString());
                feedback.setWhen(this.whenText.getText().toString());
                // Visibility 8 is View.GONE, and in that case the picked where option is sent.
                // Otherwise the typed place is sent, because whereText then holds only the label
                // of the last option.
                if (this.otherPlaceText.getVisibility() == 8) {
                    feedback.setWhere(this.whereText.getText().toString());
                } else {
                    feedback.setWhere(this.otherPlaceText.getText().toString());
                }
                i.a(feedback, Merchant.getInstance().getMerchantId());
                AppUtils.showImageToast(this.context, getString(R.string.thank_you_for_your_feedback), -1);
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_submit));
                // closeActivity runs last, after context and getString have been used by the calls
                // above.
                closeActivity();
                break;
        }
        return true;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Options for the where dialog; the index i the dialog reports points into this same
        // array, and its last entry is the one that reveals other_place.
        final String[] stringArray = getResources().getStringArray(R.array.where_issue_options);
        this.whereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Dialogs.createListDialog(IssueOrBugFragment.this.context, stringArray, R.string.where_in_the_app, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        IssueOrBugFragment.this.whereText.setText(stringArray[i]);
                        // The last option lets the user type a place of their own
                        if (i == stringArray.length - 1) {
                            IssueOrBugFragment.this.rootView.findViewById(R.id.other_place).setVisibility(View.VISIBLE);
                        } else {
                            IssueOrBugFragment.this.rootView.findViewById(R.id.other_place).setVisibility(View.GONE);
                        }
                        // Rebuilding the menu here also picks up the change in other_place
                        // visibility, which the enable rule checks.
                        IssueOrBugFragment.this.activity.invalidateOptionsMenu();
                    }
                }, null);
            }
        });
        final String[] stringArray2 = getResources().getStringArray(R.array.when_issue_options);
        this.whenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Dialogs.createListDialog(IssueOrBugFragment.this.context, stringArray2, R.string.when_this_happened, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        IssueOrBugFragment.this.whenText.setText(stringArray2[i]);
                        IssueOrBugFragment.this.activity.invalidateOptionsMenu();
                    }
                }, null);
            }
        });
        // The typed place is watched too, because it is a required field while visible.
        this.otherPlaceText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence charSequence) {
                IssueOrBugFragment.this.activity.invalidateOptionsMenu();
            }
        });
        this.descriptionText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence charSequence) {
                IssueOrBugFragment.this.activity.invalidateOptionsMenu();
            }
        });
    }
}
