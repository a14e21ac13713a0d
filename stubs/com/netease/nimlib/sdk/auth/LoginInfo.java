/*
 * Plain stand-in for the Yunxin IM SDK (com.netease.nimlib.sdk): its AARs need NetEase's servers
 * and Android-only native engines that cannot load here.
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
