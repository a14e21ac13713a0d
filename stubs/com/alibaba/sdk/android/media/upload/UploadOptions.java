/*
 * Small working replacement of the Wantu media SDK (com.alibaba.sdk.android.media), which no
 * registry serves: an upload is stored in the app's files under its dir and alias.
 */
package com.alibaba.sdk.android.media.upload;

public class UploadOptions {
    public final String dir;
    public final String aliases;

    private UploadOptions(Builder builder) {
        this.dir = builder.dir;
        this.aliases = builder.aliases;
    }

    public static class Builder {
        private String dir = "";
        private String aliases;

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder aliases(String aliases) {
            this.aliases = aliases;
            return this;
        }

        public UploadOptions build() {
            return new UploadOptions(this);
        }
    }
}
