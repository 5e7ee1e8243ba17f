package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;

/**
 * Lists the help and support pages from the drawer; a picked entry opens in WebActivity. Same
 * options and pages as the help and support list on the login screen.
 */
public final class HelpAndSupportDialog extends android.support.v4.app.DialogFragment {

    public static HelpAndSupportDialog newInstance() {
        return new HelpAndSupportDialog();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Options and URL paths are matched by position.
        final String[] options = getResources().getStringArray(R.array.login_help_and_support_options);
        final String[] urls = getResources().getStringArray(R.array.help_and_support_url_options);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.help_and_support)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        final String title = options[position];
                        // The "about" entry uses the about page base; every other entry appends
                        // its path to the general web-pages base.
                        final String base = title.equals(getString(R.string.about))
                                ? ServerUrls.getInstance(activity).getAboutWebPageUrl()
                                : ServerUrls.getInstance(activity).getWebPagesBaseUrl();
                        WebActivity.launch(activity, title, base + urls[position]);
                        AnalyticsTracker.getInstance().trackViewClicked(title);
                    }
                });
        return builder.create();
    }
}
