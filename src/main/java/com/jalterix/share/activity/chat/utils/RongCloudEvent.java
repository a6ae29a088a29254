/*
 * Keeps one instance holding the context from the first init call; later calls change nothing.
 * Nothing else is exposed.
 */
package com.jalterix.share.activity.chat.utils;

import android.content.Context;

/**
 * 融云的事件处理，在应用启动时初始化
 */
public final class RongCloudEvent {
    private static RongCloudEvent mRongCloudInstance;
    private final Context mContext;

    private RongCloudEvent(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            mRongCloudInstance = new RongCloudEvent(context);
        }
    }
}
