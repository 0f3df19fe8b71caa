package com.garvavia.jxjy.utils;

import android.content.Context;

import java.io.File;

/**
 * ImageLoader whose caches can be emptied, for pictures that change under the same URL (the user's photo).
 */
public class ImageLoader_1 extends ImageLoader {

    public ImageLoader_1(Context context) {
        super(context);
    }

    /**
     * Empties the memory cache and the file cache.
     */
    public void clearCache() {
        // The memory cache is static, so this empties it for every loader, not just this one.
        memoryCache.evictAll();
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes only the files directly inside; the folder stays for later saves.
                file.delete();
            }
        }
    }
}
