/*
 * Loads images into ImageViews with Glide from a URL string or a Uri; the avatar and other-image
 * methods make the same plain Glide call, with no placeholder or transformation.
 */
package com.jalterix.share.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用Glide加载网络或本地图片
 */
public class GlideUtils {

    /**
     * 头像
     */
    public static void disPlayimageAvder(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    public static void disPlayimageAvder(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * 其他图片
     */
    public static void disPlayimageOther(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void disPlayimageOther(Context context, Uri uri, ImageView imageView) {
        Glide.with(context).load(uri).into(imageView);
    }
}
