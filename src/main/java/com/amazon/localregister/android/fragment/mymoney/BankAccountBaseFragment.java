/*
 * Gives the bank account screens a common onCreateView that inflates the layout each subclass
 * names through getLayoutId into the shared rootView. If the layout has a header bar and the
 * activity has an action bar, the header is resized to the action bar's height.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.BaseFragment;

abstract class BankAccountBaseFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Inflates with a null parent, so rootView is built without the container passed in.
        rootView = inflater.inflate(getLayoutId(), null);
        final View header = rootView.findViewById(R.id.header_bar);
        if (header != null)
        {
            // match the header bar height to the action bar
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
            // With no action bar, the header keeps its XML height; the cast above requires the
            // header to sit in a LinearLayout.
            if (activity.getActionBar() != null)
            {
                lp.height = activity.getActionBar().getHeight();
                header.setLayoutParams(lp);
            }
        }
        return rootView;
    }

    protected abstract int getLayoutId();

}
