/*
 * Small working replacement of the Wantu media SDK (com.alibaba.sdk.android.media), which no
 * registry serves: an upload is stored in the app's files under its dir and alias.
 */
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class WantuService {
    private static final WantuService instance = new WantuService();
    private File storeDir;

    /**
     * Nothing is looked up over the network here, so there is no DNS to choose.
     */
    public static void enableHttpDNS() {
    }

    /**
     * This replacement writes no log of its own.
     */
    public static void enableLog() {
    }

    public static WantuService getInstance() {
        return instance;
    }

    public void asyncInit(Context context) {
        storeDir = new File(context.getFilesDir(), "wantu");
    }

    /**
     * Stores the file as dir/alias and answers its URL; an empty token or a missing file fails.
     */
    public void upload(File file, UploadOptions options, UploadListener listener, String token) {
        UploadTask task = new UploadTask();
        if (TextUtils.isEmpty(token)) {
            listener.onUploadFailed(task, new FailReason("empty upload token"));
            return;
        }
        if (!file.isFile()) {
            listener.onUploadFailed(task, new FailReason("no such file: " + file));
            return;
        }
        File target = new File(new File(storeDir, options.dir), options.aliases);
        try {
            target.getParentFile().mkdirs();
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            listener.onUploadFailed(task, new FailReason(e.getMessage()));
            return;
        }
        task.getResult().url = Uri.fromFile(target).toString();
        listener.onUploadComplete(task);
    }
}
