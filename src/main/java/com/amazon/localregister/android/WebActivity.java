/*
 * Shows a web page whose URL and optional title arrive as intent extras. onCreate hides the
 * WebView and shows a progress bar, then loads the page. The WebViewClient from initWebView calls
 * showPage when loading finishes, which swaps the two back. Subclasses can override initWebView
 * and loadPage and reuse putExtras to build their own intents.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.amazon.localregister.android.utils.StringUtils;

public class WebActivity extends BaseActivity {
    public static void launch(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        putExtras(title, url, intent);
        context.startActivity(intent);
    }

    /**
     * Kept static and protected so subclasses can build intents with the same extra keys that
     * onCreate and getUrl read.
     */
    protected static void putExtras(String title, String url, Intent intent) {
        intent.putExtra("title", title);
        intent.putExtra("url", url);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // With no title, or an empty one, the action bar is hidden entirely instead of showing a
        // blank title.
        if (StringUtils.isEmpty(this.getIntent().getStringExtra("title"))) {
            this.getActionBar().hide();
        } else {
            this.setTitle(this.getIntent().getStringExtra("title"));
        }

        WebView webView = this.initWebView();
        webView.setVisibility(View.INVISIBLE);
        ((ProgressBar) this.findViewById(R.id.progress_bar)).setVisibility(View.VISIBLE);
        this.loadPage(webView);
    }

    /**
     * With no url extra nothing is loaded, so the page stays hidden and the progress bar keeps
     * spinning.
     */
    protected void loadPage(WebView webView) {
        String url = this.getUrl();
        if (url != null) {
            webView.loadUrl(url);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    protected final void showPage(WebView webView) {
        webView.setVisibility(View.VISIBLE);
        ((ProgressBar) this.findViewById(R.id.progress_bar)).setVisibility(View.INVISIBLE);
    }

    protected final String getUrl() {
        return this.getIntent().getStringExtra("url");
    }

    protected WebView initWebView() {
        final WebView view = (WebView) this.findViewById(R.id.web_view);
        // onPageFinished swaps the hidden page for the progress bar, and certificate errors cancel
        // the load instead of going on.
        view.setWebViewClient(new WebViewClient() {
            public final void onPageFinished(WebView loadedView, String url) {
                WebActivity.this.showPage(view);
            }

            public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        return view;
    }
}
