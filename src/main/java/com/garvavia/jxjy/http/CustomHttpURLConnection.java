package com.garvavia.jxjy.http;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HttpURLConnection requests that are not made through Retrofit.
 */
public class CustomHttpURLConnection {

    /**
     * Downloads the apk at apkUrl to external storage, named after the last segment of its path,
     * showing the bytes received on pd. Runs on the calling (worker) thread.
     */
    public static File downloadApk(String apkUrl, ProgressDialog pd) throws Exception {
        URL url = new URL(apkUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength());
        String path = url.getPath();
        // "/files/app.apk" gives "app.apk". An existing file of that name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), path.substring(path.lastIndexOf("/") + 1));
        // The input stream is opened before the FileOutputStream, so a failed request neither
        // creates nor truncates the file.
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Called from this worker thread after every block of up to 1024 bytes.
                pd.setProgress(total);
            }
        } finally {
            // The finally block releases the file and the connection even when a read or write
            // throws.
            fos.close();
            is.close();
            conn.disconnect();
        }
        return file;
    }
}
