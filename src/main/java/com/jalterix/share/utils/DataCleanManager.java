/*
 * Empties cache folders, and measures and formats folder sizes. cleanApplicationData uses a
 * recursive helper to delete the contents of the internal cache, the external cache and any given
 * paths, but keeps the folders themselves. getFolderSize sums file lengths recursively, and
 * getFormatSize turns a byte count into short text.
 */
package com.jalterix.share.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的大小和清除
 */
public class DataCleanManager {

    /**
     * 清除应用的内部和外部缓存，以及给出的文件夹
     */
    public static void cleanApplicationData(Context context, String... filepath) {
        deleteFilesIn(context.getCacheDir());
        deleteFilesIn(context.getExternalCacheDir());
        if (filepath != null) {
            for (String path : filepath) {
                deleteFilesIn(new File(path));
            }
        }
    }

    private static void deleteFilesIn(File directory) {
        // A null directory, such as a missing external cache, or one that cannot be listed is
        // skipped.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete cannot remove a directory that still
            // has files in it.
            if (file.isDirectory()) {
                deleteFilesIn(file);
            }
            file.delete();
        }
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles is null for a plain file, so a file passed in counts as its own length.
            return file.isFile() ? file.length() : 0;
        }
        for (File child : files) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /**
     * 格式化大小，如 0B、1.50KB、2.00MB
     */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 per step and stops at TB; e.g. 1536 bytes gives 1.5 and then "1.50KB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
