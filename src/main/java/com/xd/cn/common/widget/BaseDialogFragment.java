/*
 * Subclasses supply the layout id and fill in the hooks; the base class itself keeps no state.
 */
package com.xd.cn.common.widget;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutId(), then calls handleIntentExtra, initView and convertData in that order.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected void handleIntentExtra() {
    }

    protected abstract void convertData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // handleIntentExtra runs before initView, so values it reads are ready when the views are
        // set up; by default it does nothing.
        handleIntentExtra();
        initView(view);
        return view;
    }

    /**
     * convertData runs once the dialog holds the view, so it may dismiss the dialog.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        convertData();
    }
}
