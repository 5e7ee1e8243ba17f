/*
 * Collects a free-text comment and submits it as feedback from the action bar. onCreateView
 * inflates the layout and keeps the description field. onActivityCreated adds a text watcher that
 * calls invalidateOptionsMenu on every edit, so onCreateOptionsMenu rebuilds the submit item and
 * checks again whether the text is empty. Choosing submit builds a Feedback from the text and
 * passes it with the current merchant id to i.a. It then shows a thanks toast, records the click
 * in analytics and closes the activity.
 */
package com.amazon.localregister.android.fragment.feedback;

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
import com.amazon.localregister.android.utils.StringUtils;
import com.bugsnag.android.Feedback;
import com.bugsnag.android.i;
import com.bugsnag.android.s;

public final class CommentsFragment extends BaseFragment {
    /**
     * Read both to decide whether submit is enabled and to fill the submitted Feedback; it is
     * assigned in onCreateView, which runs before onActivityCreated attaches the watcher.
     */
    private TextView descriptionText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_comments, null);
        this.descriptionText = (TextView) this.rootView.findViewById(R.id.description);
        // Without this the framework does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, so no submit item would appear.
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removing any existing submit item before inflating leaves a single submit item each time
        // the menu is rebuilt.
        if (menu.findItem(R.id.action_submit) != null) {
            menu.removeItem(R.id.action_submit);
        }
        menuInflater.inflate(R.menu.feedback, menu);
        menu.findItem(R.id.action_submit).setEnabled(!StringUtils.isEmpty(this.descriptionText.getText().toString()));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_submit:
                Feedback feedback = new Feedback(s.COMMENTS, this.descriptionText.getText().toString());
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
        this.descriptionText.addTextChangedListener(new TextChangeWatcher() {
            @Override
            public final void onTextChange(CharSequence charSequence) {
                CommentsFragment.this.activity.invalidateOptionsMenu();
            }
        });
    }
}
