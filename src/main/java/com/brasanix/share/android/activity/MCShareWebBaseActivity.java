/*
 * Adds a WebView page to the share screens. A subclass calls initProgressBox and then
 * initWebViewPage with its URL, and the page's load events drive the inherited loading box. The
 * back key walks the WebView history before the activity handles it.
 */
package com.brasanix.share.android.activity;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brasanix.share.android.R;

/**
 * Base of the share screens that show a web page in the mc_share_web_view layout.
 */
public abstract class MCShareWebBaseActivity extends MCShareBaseActivity {
    private WebView mWebView;

    /**
     * Loads webUrl with JavaScript on; links open in the same view and the loading box shows
     * while a page loads. Back closes the screen, refresh loads webUrl again. Needs
     * initProgressBox() first.
     */
    protected void initWebViewPage(final String webUrl) {
        mWebView = (WebView) findViewById(R.id.mcShareWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page load, the first and each followed link, so the box shows
                // again each time.
                showProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgressBar();
            }
        });
        mWebView.loadUrl(webUrl);

        Button backButton = (Button) findViewById(R.id.mcShareBackBtn);
        Button refreshButton = (Button) findViewById(R.id.mcShareRefreshBtn);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Reloads the first webUrl, not the page on screen, so refresh also leaves any
                // followed link.
                mWebView.loadUrl(webUrl);
            }
        });
    }

    /**
     * mWebView is read here, so initWebViewPage must have run before any key reaches this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and only closes the screen at its start.
        if ((mWebView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
