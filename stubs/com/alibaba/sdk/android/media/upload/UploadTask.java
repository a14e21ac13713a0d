/*
 * Small working replacement of the Wantu media SDK (com.alibaba.sdk.android.media), which no
 * registry serves: an upload is stored in the app's files under its dir and alias.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadTask {
    private final Result result = new Result();

    public Result getResult() {
        return result;
    }

    public static class Result {
        public String url;
    }
}
