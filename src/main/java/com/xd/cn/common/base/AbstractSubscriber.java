/*
 * Adapts a reactive Subscriber to a CallbackStub. onStart is passed straight on, while onNext and
 * onError both go through deliver, so whichever comes first becomes the only onCallback.
 */
package com.xd.cn.common.base;

import com.taptap.reactor.Subscriber;
import com.xd.cn.common.callback.CallbackStub;

/**
 * Turns a reactive chain into one onCallback: the first value or error is delivered, anything after
 * it is dropped. Errors that are not XDError arrive as XDError with code -1.
 */
public class AbstractSubscriber<T> extends Subscriber<T> {
    private final CallbackStub<T> callbackStub;
    /**
     * Set by the first deliver, so later values and errors are dropped, including an error that
     * follows a value.
     */
    private boolean delivered;

    public AbstractSubscriber(CallbackStub<T> callbackStub) {
        this.callbackStub = callbackStub;
    }

    @Override
    public void onStart() {
        callbackStub.onStart();
    }

    @Override
    public void onNext(T t) {
        deliver(t, null);
    }

    @Override
    public void onError(Throwable e) {
        deliver(null, e instanceof XDError ? (XDError) e : new XDError(-1, e.getMessage()));
    }

    /**
     * Completion carries no value, so a stream that completes without onNext never calls
     * onCallback.
     */
    @Override
    public void onCompleted() {
    }

    private void deliver(T t, XDError error) {
        if (delivered) {
            return;
        }
        delivered = true;
        callbackStub.onCallback(t, error);
    }
}
