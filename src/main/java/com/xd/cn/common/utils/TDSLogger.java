/*
 * Sends info and error lines to Android's log; String.valueOf turns a null message into the text
 * null.
 */
package com.xd.cn.common.utils;

import android.util.Log;

/**
 * Logs every SDK message under one tag.
 */
public class TDSLogger {
    private static final String TAG = "TDSLogger";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
