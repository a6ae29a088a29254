/*
 * Converts dp to rounded pixels; e.g. 10 dp at density 1.5 gives 15.
 */
package com.jalterix.share.utils;

import android.content.Context;

public class Util {

    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
