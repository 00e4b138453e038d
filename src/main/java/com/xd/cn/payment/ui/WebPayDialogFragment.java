/*
 * Dialog that shows a payment web page from its URL argument, with a close button and a
 * tap-to-retry network error view. initView binds the views and starts the page load, showing a
 * loading indicator with a 30-second timeout. Either page completion or an error view dismisses
 * that indicator. onViewCreated then swaps in a web client delegate that watches navigation. A URL
 * containing "#success" closes the dialog and fires paySuccess, and URLs that are not http(s) go
 * to the system as ACTION_VIEW intents.
 */
package com.xd.cn.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.cn.common.utils.ActivityUtils;
import com.xd.cn.common.utils.Res;
import com.xd.cn.common.utils.TDSLogger;
import com.xd.cn.common.widget.TDSToastManager;
import com.xd.cn.common.widget.TDSWebView;
import com.xd.cn.common.widget.WebViewDialogFragment;
import com.xd.cn.payment.R;

public class WebPayDialogFragment extends WebViewDialogFragment {
    public void setWebPayCallback(WebPayCallback webPayCallback) {
        this.webPayCallback = webPayCallback;
    }

    public static final String TAG = "WebPayDialogFragment";
    /**
     * In milliseconds: 30 * 1000 gives 30 seconds for the loading indicator.
     */
    private static final int TIME_OUT = 30 * 1000;
    private ImageView ivClose;
    /**
     * Optional; when it is null, reaching the success URL only closes the dialog.
     */
    private WebPayCallback webPayCallback;

    public interface WebPayCallback{
        void paySuccess();
    }

    /**
     * An empty title or URL is left out of the bundle; with no URL, loadWebView loads nothing.
     */
    public static WebPayDialogFragment newInstance(String title, String url) {
        Bundle arguments = new Bundle();
        WebPayDialogFragment fragment = new WebPayDialogFragment();
        fragment.setArguments(arguments);
        if (!TextUtils.isEmpty(title)) {
            arguments.putString("argument_title", title);
        }
        if (!TextUtils.isEmpty(url)) {
            arguments.putString("argument_url", url);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xdg_dialog_web_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first, because it assigns containerWebView and netErrorView, which the
        // delegate below uses, and it starts the first load.
        initView(view);
        TDSWebView.TDSWebViewClientDelegate webViewClientDelegate = new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public void onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss();
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void showErrorView() {
                TDSToastManager.instance().dismiss();
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // The marker is matched anywhere in the URL, including the fragment; returning
                // false leaves the navigation to the web view.
                if (url.contains("#success")){
                    WebPayDialogFragment.this.dismiss();
                    if (webPayCallback != null){
                        webPayCallback.paySuccess();
                    }
                    return false;
                }
                // Non-http schemes (e.g. payment apps) are handed to the system
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Exceptions are logged, such as when no app handles the scheme; returning
                    // true on both paths keeps the web view from loading the non-http URL itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        TDSLogger.e(e.getMessage());
                        return true;
                    }
                }
                return false;
            }
        };
        // Replaces the delegate set in initView; from here on, this one handles the success marker
        // and non-http schemes.
        containerWebView.setWebViewClientDelegate(webViewClientDelegate);
    }

    private void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        netErrorView = view.findViewById(R.id.netErrorView);
        netErrorTextView = view.findViewById(R.id.netErrorTextView);
        containerWebView = view.findViewById(R.id.containerWebView);

        Activity activity = getActivity();
        // The views are bound before this check, so onViewCreated still finds containerWebView and
        // netErrorView set when the activity is gone.
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }
        TDSWebView.TDSWebViewClientDelegate webViewClientDelegate = new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public void onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss();
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public void showErrorView() {
                TDSToastManager.instance().dismiss();
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // Lets every URL load in the web view until onViewCreated swaps in the delegate
                // that handles the success marker and the schemes.
                return false;
            }
        };
        containerWebView.setWebViewClientDelegate(webViewClientDelegate);
        loadWebView();

        // The retry text is looked up by resource name through Res.
        netErrorTextView.setText(Res.getStringValue(activity, "tds_network_error_retry"));
        netErrorView.setVisibility(View.GONE);
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the original URL argument and hides the error view again.
                loadWebView();
                netErrorView.setVisibility(View.GONE);
            }
        });
    }

    private void loadWebView() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing URL skips both the load and the loading indicator.
            String url = arguments.getString("argument_url", "");
            if (!TextUtils.isEmpty(url)) {
                containerWebView.loadUrl(url);
                TDSToastManager.instance().showLoading(activity, TIME_OUT);
            }
        }
    }
}
