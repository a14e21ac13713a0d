/*
 * Reads a whole asset into memory in 4 KB chunks and decodes it as UTF-8 only at the end. A
 * multibyte character split across chunks therefore still decodes correctly.
 */
package cn.tormebex.krhelper.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtis {

    /**
     * The UTF-8 text of an asset file, or "" when it cannot be read.
     */
    public static String readAssetsTxt(Context context, String fileName) {
        // try-with-resources closes the asset stream on both the normal and the failing path.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
