// Stand-in for the spend-limit service (not available here): the answer of a submitted payment.
package com.tapsdk.antiaddiction;

public interface Callback<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
