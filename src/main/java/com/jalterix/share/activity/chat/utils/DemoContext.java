/*
 * Keeps one app-wide SharedPreferences handle, opened in private mode under
 * Constant.SHARED_PREF_NAME. init must run before getInstance, which returns null until then; each
 * later init replaces the instance.
 */
package com.jalterix.share.activity.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天模块的上下文与偏好设置
 */
public class DemoContext {
    private static DemoContext mDemoContext;
    private final SharedPreferences mPreferences;

    private DemoContext(Context context) {
        mPreferences = context.getSharedPreferences(Constant.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        mDemoContext = new DemoContext(context);
    }

    public static DemoContext getInstance() {
        return mDemoContext;
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }
}
