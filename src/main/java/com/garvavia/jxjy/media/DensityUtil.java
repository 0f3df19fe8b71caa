package com.garvavia.jxjy.media;

import android.content.Context;

/**
 * dp to px with the density of the given context.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
