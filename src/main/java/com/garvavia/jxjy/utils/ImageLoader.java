/*
 * Loads pictures from URLs into ImageViews through three levels: a process-wide LruCache of
 * bitmaps, a file cache named by URL hash, and an HTTP download. DisplayImage records the latest
 * URL for each view and sets memory hits at once. Misses go to a shared three-thread pool, which
 * reads the file cache or downloads, stores the bitmap in memory, then posts the result to the
 * main thread. Both the worker and the posted callback recheck the view's recorded URL, so a view
 * rebound in the meantime keeps its newer picture. memoryCache and cacheDir are protected so
 * subclasses can empty them.
 */
package com.garvavia.jxjy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shows pictures from URLs in ImageViews: loaded on a background thread, set on the UI thread, and
 * kept in a memory cache and a file cache (both shared by all loaders). A view that has been given
 * another URL in the meantime (a recycled list row) is left alone.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final String CACHE_DIR = "images";
    /** Pictures are decoded at most this many pixels wide or high. */
    private static final int MAX_SIZE = 1024;

    /**
     * Static, so every loader shares it. Capacity is one eighth of the VM's maximum heap, counted
     * in bitmap bytes. For example, a 64 MB heap allows 8 MB, which is two 1024x1024 ARGB bitmaps
     * of 4 MB each.
     */
    protected static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * One pool for all loaders, built once when the class loads.
     */
    private static final ThreadPoolExecutor executor = createExecutor();

    protected final File cacheDir;
    private final int stubId;
    /**
     * Maps each view to the URL it should show now. The weak keys let views be garbage collected,
     * and the synchronized wrapper lets worker threads read the map while the UI thread writes to
     * it.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Bound to the main looper, so results are applied on the UI thread whichever thread built the
     * loader.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        this(context, 0);
    }

    /**
     * @param stubId picture shown while loading and when loading fails, 0 for none
     */
    protected ImageLoader(Context context, int stubId) {
        this.cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        this.stubId = stubId;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before any early return, so even an empty URL supersedes a load still in flight
        // for this view.
        imageViews.put(imageView, url);
        if (url == null || url.length() == 0) {
            if (stubId != 0) {
                imageView.setImageResource(stubId);
            }
            return;
        }
        // A memory hit is set on the calling thread; since it touches the view, that must be the
        // UI thread.
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        if (stubId != 0) {
            imageView.setImageResource(stubId);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the work if the view was given another URL while this task waited in the
                // queue.
                if (!url.equals(imageViews.get(imageView))) {
                    return;
                }
                final Bitmap bitmap = getBitmap(url);
                if (bitmap != null) {
                    // Cached before the view is checked again, so the result still serves later
                    // requests for this URL even when this view has moved on.
                    memoryCache.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because the view may have been rebound
                        // during the download.
                        if (!url.equals(imageViews.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (stubId != 0) {
                            // With stubId 0 a failed load leaves the view showing whatever it had
                            // before.
                            imageView.setImageResource(stubId);
                        }
                    }
                });
            }
        });
    }

    /**
     * The picture from the file cache, else downloaded into it; null if it can't be had.
     */
    private Bitmap getBitmap(String url) {
        // The cache file is named by the URL's String.hashCode in decimal, which may carry a minus
        // sign.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            // A cached file that cannot be decoded falls through to a fresh download, which then
            // overwrites it.
            Bitmap bitmap = decodeFile(file);
            if (bitmap != null) {
                return bitmap;
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The body is held in memory once, so it can be both cached and decoded without
            // reading the network twice.
            byte[] data = bytes.toByteArray();
            saveToCache(file, data);
            return decodeBytes(data);
        } catch (IOException e) {
            Log.e(TAG, "can not load " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Keeps a copy in the file cache. The cache folder may be emptied or removed meanwhile (a
     * screen that clears the app's cache folder); then the picture is only not cached.
     */
    private void saveToCache(File file, byte[] data) {
        try {
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // Writing to a .tmp sibling and then renaming keeps getBitmap from decoding a partly
            // written cache file.
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            tmp.renameTo(file);
        } catch (IOException e) {
            Log.w(TAG, "can not cache " + file, e);
        }
    }

    private static Bitmap decodeBytes(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass only fills in the dimensions, without allocating pixels. The second pass
        // decodes with the sample size those dimensions call for.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds);
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds);
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static int sampleSize(BitmapFactory.Options bounds) {
        int scale = 1;
        // The scale doubles until both sides fit within MAX_SIZE. For 3000x2000, scale 2 gives
        // 1500x1000, still over the limit, and scale 4 gives 750x500, so 4 is returned.
        while (bounds.outWidth / scale > MAX_SIZE || bounds.outHeight / scale > MAX_SIZE) {
            scale *= 2;
        }
        return scale;
    }

    private static ThreadPoolExecutor createExecutor() {
        // Three core threads, three at most, and an unbounded queue: no more than three loads run
        // at once, and the rest wait in order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle core threads end after 60 seconds, so the static pool holds no threads while
        // nothing is loading.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
