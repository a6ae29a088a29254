/*
 * Caches child lookups for each item view in a SparseArray kept in the view's tag, so findViewById
 * runs once per id.
 */
package com.jalterix.share.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项里控件的缓存
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The view's tag must not be used for anything else, since it is cast to this cache.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
