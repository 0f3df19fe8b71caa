/*
 * Downloads one picture per call on a new thread into the shared header-picture folder, saving it
 * under the given name. The body goes to a name.tmp file and is renamed into place only after the
 * whole response has been read and both streams closed. Any failure is logged and the temporary
 * file removed. Nothing is reported back to the caller, so a failed download is noticed only
 * through BitmapUtils.isPicExist.
 */
package com.garvavia.jxjy.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a header picture on its own thread into the folder that BitmapUtils.isPicExist/showAdPic read.
 */
public class DownPic {

    private static final String TAG = "DownPic";

    public static void downPic(final String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = BitmapUtils.getPicDir();
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // temp file throws and ends in the catch below.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Written beside the old picture first, so a picture is never seen half written.
                File tmp = new File(dir, name + ".tmp");
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // Any status other than 200 becomes an IOException, so it takes the same
                    // logging and temp-file cleanup path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // The output is closed before the rename below, so the renamed file holds
                        // every byte written.
                        out.close();
                        in.close();
                    }
                    // renameTo reports failure by returning false instead of throwing, so that
                    // case is turned into an IOException to reach the shared cleanup.
                    if (!tmp.renameTo(new File(dir, name))) {
                        throw new IOException("can not save " + name);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "download failed: " + url, e);
                    // This also runs when connecting or the status check fails before tmp was ever
                    // created; delete then just returns false.
                    tmp.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
