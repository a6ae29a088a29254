/*
 * Process-wide singleton wrapping one SharedPreferences file for string values. initialize must
 * run before get or save, since both use the preferences it sets, and calling it again switches to
 * another file.
 */
package com.jalterix.share.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences的存取
 */
public class SharePreHelper {
    private static SharePreHelper instance;
    private SharedPreferences preferences;

    public static synchronized SharePreHelper getIns() {
        if (instance == null) {
            instance = new SharePreHelper();
        }
        return instance;
    }

    /**
     * name为null时用默认的文件
     */
    public void initialize(Context context, String name) {
        preferences = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getShrepreValue(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveShrepreValue(String key, String value) {
        // commit writes to disk synchronously on the calling thread.
        preferences.edit().putString(key, value).commit();
    }
}
