/*
 * Stand-in for the float-ball library's DensityUtil (see FloatBallManager): dp to pixels.
 */
package com.huxq17.floatball.libarary.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
