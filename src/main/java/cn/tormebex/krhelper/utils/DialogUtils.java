/*
 * Shows a message dialog with a single OK button; the null listener makes OK simply dismiss it.
 */
package cn.tormebex.krhelper.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    public static void showNoticeDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
