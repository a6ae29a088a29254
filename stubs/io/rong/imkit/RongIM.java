/*
 * Stand-in for RongCloud IMKit's RongIM (instant-messaging cloud; not served here). It keeps the
 * app's chat part local.
 */
package io.rong.imkit;

import android.content.Context;

public class RongIM {
    private static RongIM instance;

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public void logout() {
    }
}
