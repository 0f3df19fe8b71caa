/*
 * Writes a bitmap to one fixed JPEG file in the cache directory, and sums the byte lengths of a
 * file tree to report its size in whole megabytes.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    private static final String PHOTO_NAME = "user_photo_upload.jpg";

    /**
     * 把图片存成 JPEG 文件，返回文件的绝对路径（存不下时为 null）
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        // The file name is fixed, so each call overwrites the previous photo at the same path.
        File file = new File(context.getCacheDir(), PHOTO_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting, giving the largest file for the
                // picture.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 文件夹大小（MB），文件夹不存在时为 0
     */
    public static int getDirSize(File dir) {
        // Integer division rounds down: 1,572,864 bytes (1.5 MB) gives 1, and anything under
        // 1,048,576 bytes gives 0.
        return (int) (getSize(dir) / (1024 * 1024));
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when a directory cannot be listed, and that directory then counts
        // as 0 instead of throwing.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
