/*
 * Plain stand-in for the Yunxin IM SDK (com.netease.nimlib.sdk): its AARs need NetEase's servers
 * and Android-only native engines that cannot load here.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);
}
