package com.jalterix.share;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for a test: pictures in the camera album, as the gallery lists them.
 */
public final class DeviceMedia extends ContentProvider {
    private final MatrixCursor rows = new MatrixCursor(new String[]{
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});

    /** Puts pictures with these names in the album "Camera"; returns their paths. */
    public static String[] photos(String... names) throws IOException {
        DeviceMedia media = new DeviceMedia();
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths[i] = picture.getPath();
            media.rows.addRow(new Object[]{paths[i], "Camera"});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        rows.moveToPosition(-1);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
