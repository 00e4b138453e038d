/*
 * Forwards page-finished, main-frame error, title and URL-override events from its own
 * WebViewClient and WebChromeClient to the delegate. Each forward checks for a null delegate, so
 * events that arrive before setWebViewClientDelegate are dropped. JavaScript is enabled for every
 * page.
 */
package com.xd.cn.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView whose page events reach one TDSWebViewClientDelegate.
 */
public class TDSWebView extends WebView {
    /**
     * Each setWebViewClientDelegate replaces it; a null delegate drops every event.
     */
    private TDSWebViewClientDelegate delegate;

    public interface TDSWebViewClientDelegate {
        void onPageLoadingCompleted();

        void onReceivedTitle(String title);

        void showErrorView();

        boolean shouldOverrideUrlLoading(String url);
    }

    public TDSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Set in the constructor, so a client that other code sets later replaces these forwards.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (delegate != null) {
                    delegate.onPageLoadingCompleted();
                }
            }

            // Called for the main frame only.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (delegate != null) {
                    delegate.showErrorView();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a delegate this returns false, so the WebView loads the URL itself; a
                // delegate that returns true keeps the WebView from loading it.
                return delegate != null && delegate.shouldOverrideUrlLoading(url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (delegate != null) {
                    delegate.onReceivedTitle(title);
                }
            }
        });
    }

    public void setWebViewClientDelegate(TDSWebViewClientDelegate delegate) {
        this.delegate = delegate;
    }
}
