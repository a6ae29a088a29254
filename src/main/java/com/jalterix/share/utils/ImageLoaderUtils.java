/*
 * Configures Universal Image Loader with an unlimited disk cache under ROOTPATH/image and default
 * display options that cache both in memory and on disk.
 */
package com.jalterix.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Universal Image Loader的设置；图片缓存在 ROOTPATH/image
 */
public class ImageLoaderUtils {
    /**
     * Read when initImageLoader builds the cache folder, so changing it afterwards does not move
     * the cache.
     */
    public static String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/xiyo";

    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(ROOTPATH + "/image")))
                .defaultDisplayImageOptions(getOtherOptions())
                .build();
        // ImageLoader must be initialized like this before its display calls are used.
        ImageLoader.getInstance().init(config);
    }

    public static DisplayImageOptions getOtherOptions() {
        // RGB_565 uses 2 bytes per pixel and has no alpha, half the memory of ARGB_8888.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
