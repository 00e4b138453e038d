/*
 * Base for one-shot callbacks: onStart does nothing unless overridden, and onCallback must be
 * implemented.
 */
package com.xd.cn.common.callback;

import com.xd.cn.common.base.XDError;

/**
 * onCallback gets either the value or the error; the other is null.
 */
public abstract class CallbackStub<T> {
    public void onStart() {
    }

    public abstract void onCallback(T t, XDError error);
}
