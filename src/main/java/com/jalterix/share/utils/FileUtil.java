/*
 * Small file helpers: read a whole stream as UTF-8 text, save a bitmap as JPEG under external
 * storage, get the public downloads folder, and take the file name from a URL.
 */
package com.jalterix.share.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 读出整个流的文字（UTF-8）
     */
    public static String getString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            int n;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is printed and gives an empty string.
            return "";
        }
    }

    /**
     * 把图片压缩存到 myImage 目录，返回文件路径
     */
    public static String savePic(Bitmap bitmap, String fileName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "myImage");
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Saved as JPEG at quality 80; the stream is closed in finally even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
        return file.getPath();
    }

    /**
     * 下载目录
     */
    public static String getDownloadFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        return folder.getPath();
    }

    /**
     * 地址中最后一个“/”后面的文件名
     */
    public static String getFileName(String url) {
        // With no slash, lastIndexOf is -1 and the whole text is returned; e.g. "a/b/c.jpg" gives
        // "c.jpg".
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
