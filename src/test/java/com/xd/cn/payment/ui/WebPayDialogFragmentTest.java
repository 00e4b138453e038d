/*
 * Tests WebPayDialogFragment's page handling by calling its WebView client directly under
 * Robolectric. It covers the loading overlay while the page loads, which URLs the fragment keeps,
 * hands to the system or treats as paid, and the retry view after a load error. show builds a
 * fresh activity and fragment for each test and waits until the fragment has a view.
 */
package com.xd.cn.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.xd.cn.payment.GameHost;
import com.xd.cn.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPayDialogFragmentTest {
    private static final String URL = "https://pay.example/cashier";

    private Activity activity;
    private WebPayDialogFragment fragment;
    private boolean paid;

    private WebView show() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = WebPayDialogFragment.newInstance("支付", URL);
        // paid records the callback, and it is a field so the lambda can set it.
        fragment.setWebPayCallback(() -> paid = true);
        fragment.show(activity.getFragmentManager(), WebPayDialogFragment.TAG);
        GameHost.runUntil(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.containerWebView);
    }

    /**
     * The fragment's own dialog is skipped, so any other showing dialog counts as the loading
     * overlay.
     */
    private boolean loadingShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog != fragment.getDialog() && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void successUrlDismissesAndOtherSchemesGoToTheSystem() throws Exception {
        WebView webView = show();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(loadingShows());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageFinished(webView, URL);
        assertFalse(loadingShows());

        // A URL under the cashier stays in the WebView, while the alipays scheme is handed to the
        // activity as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, URL + "/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", intent.getDataString());

        assertFalse(paid);
        // The success URL's effects arrive only after the main looper is idled, so paid is checked
        // after the idle.
        client.shouldOverrideUrlLoading(webView, URL + "#success");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paid);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void loadErrorShowsRetryViewAndCloseDismisses() throws Exception {
        WebView webView = show();
        View errorView = fragment.getView().findViewById(R.id.netErrorView);
        assertEquals(View.GONE, errorView.getVisibility());
        // A load error swaps the loading overlay for the error view and its retry text.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertFalse(loadingShows());
        assertEquals("网络异常，点击重试", ((TextView) fragment.getView().findViewById(R.id.netErrorTextView)).getText().toString());

        // Tapping the error view hides it and shows the overlay again for the reload.
        errorView.performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertTrue(loadingShows()); // loaded again


        // Closing removes the fragment without calling the pay callback.
        fragment.getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertFalse(paid);
    }
}
