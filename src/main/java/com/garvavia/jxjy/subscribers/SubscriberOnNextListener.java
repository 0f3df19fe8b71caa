package com.garvavia.jxjy.subscribers;

/**
 * Receives the outcome of a request made through ProgressSubscriber.
 */
public interface SubscriberOnNextListener<T> {

    /**
     * Called for each item, while the dialog may still show.
     */
    void onNext(T t);

    /**
     * Called once, after the dialog is gone.
     */
    void onError(Throwable e);
}
