package cn.tormebex.krhelper.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * The manifest's versionName.
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Milliseconds since the epoch.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getMobileRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The value every request sends beside the raw token: the MD5 of the token followed by the
     * app's versionName, in hex. The server derives it the same way from the request's version.
     */
    public static String getAccessToken(Context context, String token) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((token + getVerName(context)).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
