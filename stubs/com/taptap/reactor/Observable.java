// Stand-in for the maker's reactive library (not available here): a cold source of events. subscribe
// calls onStart on the caller's thread, runs the source on the subscribeOn scheduler and delivers
// its events on the observeOn scheduler; without a scheduler, on the thread at hand.
package com.taptap.reactor;

public class Observable<T> {

    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private final OnSubscribe<T> source;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    private Observable(OnSubscribe<T> source, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.source = source;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public static <T> Observable<T> create(OnSubscribe<T> source) {
        return new Observable<>(source, null, null);
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return new Observable<>(source, scheduler, observeScheduler);
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return new Observable<>(source, subscribeScheduler, scheduler);
    }

    public void subscribe(final Subscriber<? super T> subscriber) {
        subscriber.onStart();
        final Subscriber<T> relay = new Subscriber<T>() {
            @Override
            public void onNext(final T t) {
                // Each event is its own scheduled task, so on a pool scheduler events may overlap
                // or reorder; RxJava's observeOn delivers them in order, one at a time.
                run(observeScheduler, () -> subscriber.onNext(t));
            }

            @Override
            public void onError(final Throwable e) {
                run(observeScheduler, () -> subscriber.onError(e));
            }

            @Override
            public void onCompleted() {
                run(observeScheduler, subscriber::onCompleted);
            }
        };
        run(subscribeScheduler, () -> source.call(relay));
    }

    private static void run(Scheduler scheduler, Runnable task) {
        if (scheduler == null) {
            task.run();
        } else {
            scheduler.schedule(task);
        }
    }
}
