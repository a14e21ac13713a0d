/*
 * Small working replacement of the Wantu media SDK (com.alibaba.sdk.android.media), which no
 * registry serves: an upload is stored in the app's files under its dir and alias.
 */
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    private final String message;

    public FailReason(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
