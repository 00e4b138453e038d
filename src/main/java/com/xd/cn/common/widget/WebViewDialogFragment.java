/*
 * Only declares the views for subclasses. They stay null until a subclass assigns them, and the
 * class adds no behaviour to DialogFragment.
 */
package com.xd.cn.common.widget;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of a dialog that shows a web page, with an error view over it.
 */
public abstract class WebViewDialogFragment extends DialogFragment {
    protected View netErrorView;
    protected TextView netErrorTextView;
    protected TDSWebView containerWebView;
}
