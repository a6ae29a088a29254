/*
 * Decodes an image file at reduced size in two passes: first only the bounds, then the pixels with
 * a power-of-two sample size.
 */
package com.jalterix.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class BitmapUtils {
    private static final int MAX_SIDE = 1000;

    /**
     * 按比例缩小图片，长边不超过1000像素，上传前使用
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // Doubles the scale until both sides, divided by it, fit within 1000; e.g. 3000x2000 goes
        // through scales 1, 2 and 4 and decodes near 750x500.
        while (options.outWidth / scale > MAX_SIDE || options.outHeight / scale > MAX_SIDE) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot read image " + path);
        }
        return bitmap;
    }
}
