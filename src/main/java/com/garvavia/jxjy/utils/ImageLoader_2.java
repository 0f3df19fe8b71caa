package com.garvavia.jxjy.utils;

import android.content.Context;

/**
 * ImageLoader that shows a placeholder picture while loading and when a picture can't be had.
 */
public class ImageLoader_2 extends ImageLoader {

    /**
     * A stubResId of 0 means no placeholder, as in ImageLoader.
     */
    public ImageLoader_2(Context context, int stubResId) {
        super(context, stubResId);
    }
}
