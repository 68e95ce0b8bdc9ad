package com.eltenix.common;

import android.content.Context;

public class DPIXUtils {

    /**
     * Pixels to dip at the display's density, rounded to the nearest whole dip.
     */
    public static int px2dip(Context context, int px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest dip: 100 px at density 1.5 is 66.67, plus 0.5, giving
        // 67.
        return (int) (px / scale + 0.5f);
    }
}
