/*
 * Decodes bundled raw resources as memory-light bitmaps, and reads header pictures from a folder
 * under the app's files directory. DownPic writes into that same folder through getPicDir.
 * isPicExist and showAdPic both resolve a bare file name inside that folder, so a name checked by
 * one is the file decoded by the other.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.garvavia.jxjy.application.JXJYApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: memory-light decoding of bundled pictures, and the header pictures that DownPic
 * saves ("classBg", "ExamBg", "userBg").
 */
public class BitmapUtils {

    private static final String PIC_DIR = "header_pic";

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, so
        // transparent areas of a resource are not kept.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // The stream is closed even when decoding throws. A failure to close is only printed,
            // so the decoded bitmap from the try block is still returned.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Drawable readBitMap2Drawable(Context context, int resId) {
        return new BitmapDrawable(context.getResources(), readBitMap(context, resId));
    }

    /**
     * 是否已下载了该名字的图片
     */
    public static boolean isPicExist(String name) {
        return new File(getPicDir(), name).exists();
    }

    /**
     * 读取已下载的图片，读不出时为 null
     */
    public static Bitmap showAdPic(String name) {
        // BitmapFactory.decodeFile gives null for a missing or undecodable file, so calling
        // isPicExist first is not needed to avoid an exception.
        return BitmapFactory.decodeFile(new File(getPicDir(), name).getAbsolutePath());
    }

    /**
     * The folder of the downloaded header pictures, shared with DownPic.
     */
    static File getPicDir() {
        // Package-private so DownPic builds its target path the same way. The folder is not
        // created here; only DownPic creates it, before writing.
        return new File(JXJYApplication.getContext().getFilesDir(), PIC_DIR);
    }
}
