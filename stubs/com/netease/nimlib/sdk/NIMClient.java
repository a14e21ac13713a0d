/*
 * Plain stand-in for the Yunxin IM SDK (com.netease.nimlib.sdk): its AARs need NetEase's servers
 * and Android-only native engines that cannot load here.
 */
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;

public class NIMClient {
    private static final int CODE_REFUSED = 401;

    /**
     * A sign-in service with no server: an account and a token, both non-empty, sign in.
     */
    private static final AuthService AUTH_SERVICE = info -> callback -> {
        if (!TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken())) {
            callback.onSuccess(info);
        } else {
            callback.onFailed(CODE_REFUSED);
        }
    };

    public static <T> T getService(Class<T> service) {
        return service.cast(AUTH_SERVICE);
    }
}
