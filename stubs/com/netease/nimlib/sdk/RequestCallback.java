/*
 * Plain stand-in for the Yunxin IM SDK (com.netease.nimlib.sdk): its AARs need NetEase's servers
 * and Android-only native engines that cannot load here.
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
