// Stand-in for the maker's reactive library (not available here): the receiving end of an Observable.
package com.taptap.reactor;

public abstract class Subscriber<T> {
    /** Called on the subscribing thread before the source runs. */
    public void onStart() {
    }

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();
}
