// Stand-in for the spend-limit service's UI kit (not available here): the answer of a limit check.
package com.tapsdk.antiaddictionui;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
