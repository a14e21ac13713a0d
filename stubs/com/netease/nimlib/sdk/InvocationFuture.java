/*
 * Plain stand-in for the Yunxin IM SDK (com.netease.nimlib.sdk): its AARs need NetEase's servers
 * and Android-only native engines that cannot load here.
 */
package com.netease.nimlib.sdk;

/**
 * The answer to a request, handed to the callback once it is set.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
