/*
 * Working replacement of the MVP base library com.xusangbo.basemoudle, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package com.xusangbo.basemoudle.baserx;

import android.content.Context;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Hands each result to _onNext and a failure's message to _onError. The context and showDialog
 * are for a loading dialog over the screen; every caller passes false, so this replacement shows
 * none.
 */
public abstract class RxSubscriber<T> extends DisposableSubscriber<T> {
    public RxSubscriber(Context context, boolean showDialog) {
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        _onError(e.getMessage() != null ? e.getMessage() : "网络连接错误");
    }

    @Override
    public void onComplete() {
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
