/*
 * Plain stand-in for Yunxin's AV call API (com.netease.nimlib.sdk): there is no call server or
 * camera here, so a call to an account connects at once and carries no media.
 */
package com.netease.nimlib.sdk.avchat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.RequestCallback;

public class AVChatManager {
    private static final int CODE_NO_ACCOUNT = 404;
    private static final AVChatManager instance = new AVChatManager();
    private String peerAccount;

    public static AVChatManager getInstance() {
        return instance;
    }

    /**
     * Places a video call; the callback gets the account called, or a failure for none.
     */
    public void call(String account, RequestCallback<String> callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onFailed(CODE_NO_ACCOUNT);
            return;
        }
        peerAccount = account;
        callback.onSuccess(account);
    }

    public void hangUp() {
        peerAccount = null;
    }
}
