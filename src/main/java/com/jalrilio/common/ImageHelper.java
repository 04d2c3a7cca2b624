/*
 * Holds the own wallpaper as a fixed file under getFilesDir(), together with a static bitmap that
 * lasts for the process and is shared by every caller.
 */
package com.jalrilio.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * The own wallpaper: one file in the app's files dir, and the bitmap the lock screen shows.
 */
public class ImageHelper {

    private static Bitmap cache;

    /**
     * The same file on every call; an existing file keeps its content.
     */
    public static File createNewFile(Context context) {
        final File file = new File(context.getFilesDir(), "lock_wallpaper.jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public static Bitmap loadCache(Context context, String path) {
        // A failed decode stores null. The cache changes only here, so new content written to the
        // same path shows only after this runs again.
        cache = BitmapFactory.decodeFile(path);
        return cache;
    }

    public static Bitmap getCache() {
        return cache;
    }
}
