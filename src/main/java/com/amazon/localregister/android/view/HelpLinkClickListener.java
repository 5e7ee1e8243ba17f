/*
 * When the help link in a bank account row is tapped, this opens a WebActivity on the page about
 * finding the deposits, with the title and URL both read from string resources. It then logs the
 * tap with AnalyticsTracker under its own analytics label.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class HelpLinkClickListener implements View.OnClickListener {
    final BankAccountView view;
    final Context context;

    HelpLinkClickListener(BankAccountView bankAccountView, Context context) {
        view = bankAccountView;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        WebActivity.launch(context, context.getString(R.string.how_do_i_find_the_deposits),
                context.getString(R.string.how_do_i_find_the_deposits_url));
        AnalyticsTracker.getInstance().trackViewClicked(
                context.getString(R.string.analytics_how_do_i_find_the_deposits));
    }
}
