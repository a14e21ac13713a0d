/*
 * Stand-in for the QQ share SDK (com.tencent.tauth), which no registry serves and whose QQ app is
 * not on this machine: a share is handed on as an Android share intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /**
     * Sends the bundle's title, summary and target URL as plain text; a bundle without a target
     * URL is refused.
     */
    private void share(Activity activity, Bundle params, IUiListener listener) {
        String targetUrl = params.getString("targetUrl");
        if (TextUtils.isEmpty(targetUrl)) {
            listener.onError(new UiError(-1, "targetUrl is empty"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + "\n" + targetUrl);
        activity.startActivity(Intent.createChooser(intent, params.getString("title")));
        listener.onComplete(intent);
    }
}
