/*
 * Clickable text span that, on click, records its analytics label and opens its URL and title in
 * WebActivity from the stored activity. It keeps the default link drawing except for the
 * underline.
 */
package com.amazon.localregister.android.util;

import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;

public final class LinkSpan extends ClickableSpan {
    private FragmentActivity activity;
    private final String url;
    private final String title;
    private final String analyticsLabel;

    public LinkSpan(
            FragmentActivity activity, String url, String title, String analyticsLabel) {
        this.url = url;
        this.title = title;
        this.analyticsLabel = analyticsLabel;
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        AnalyticsTracker.getInstance().trackViewClicked(analyticsLabel);
        WebActivity.launch(activity, url, title);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after super, which sets the link colour and the underline, so the colour stays
        // and only the underline is removed.
        ds.setUnderlineText(false);
    }
}
