/*
 * Decodes an app drawable into a bitmap and saves it as a full-quality JPEG in the external or
 * internal cache directory. The file is named after the given filename, and the method returns the
 * resulting File, so a resource can be handed on as a real file path.
 */
package com.example.gsrtcbusschedule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class CustomResourceFactory {
    public static File copyDrawableToCache(Context context, String filename, int resourceId) {
        // Defaults to the external cache directory.
        return copyDrawableToCache(context, filename, resourceId, true);
    }
    public static File copyDrawableToCache(Context context, String filename, int resourceId, boolean isExternalCache) {
        File cacheFile = null;

        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);

            if (isExternalCache) {
                File cacheDir = context.getExternalCacheDir();
                cacheFile = new File(cacheDir, filename + ".jpeg");
            } else {
                File cacheDir = context.getCacheDir();
                cacheFile = new File(cacheDir, filename + ".jpeg");
            }

            // An existing file with the same name is removed first, so a repeated call replaces
            // the earlier image.
            if(cacheFile.exists()) {
                cacheFile.delete();
            }

            try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (Exception e) {
        }

        // Any failure is swallowed, such as a resource that does not decode. The returned
        // reference may then be null, or may point at a missing or empty file.
        return cacheFile;
    }
}
