/*
 * Converts dp to rounded pixels using a density that the constructor stores in a static field; the
 * density is 1 until then.
 */
package com.jalterix.share.utils;

import android.content.Context;

/**
 * dp与px的换算，屏幕密度在创建时记下
 */
public class DensityUtil {
    private static float density = 1f;

    public DensityUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }
}
