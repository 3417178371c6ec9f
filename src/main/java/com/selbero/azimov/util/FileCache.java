package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.LruCache;

/**
 * The in-memory cache of the pictures loaded from URLs (ImageUtil) and of drawables made from
 * them (e.g. blurred backgrounds), keyed by URL or by the caller's key.
 */
public class FileCache {

    /**
     * Hears that a picture was loaded.
     */
    public interface ListenerBitmap {
        /**
         * @param uri            the picture's URL
         * @param fileDownloaded the picture, null when it could not be loaded
         * @param newThread      true when called off the UI thread
         */
        void resourceLoaded(String uri, @Nullable Bitmap fileDownloaded, boolean newThread);
    }

    /** A quarter of the heap the VM allows, in KB. */
    private static final int BITMAP_CACHE_KB = (int) Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 4);

    private static final LruCache<String, Bitmap> sBitmaps = new LruCache<String, Bitmap>(BITMAP_CACHE_KB) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount() / 1024);
        }
    };

    private static final LruCache<String, Drawable> sDrawables = new LruCache<>(64);

    @Nullable
    public static Bitmap getMemoryBitmap(Context context, String url) {
        return url == null ? null : sBitmaps.get(url);
    }

    public static void addMemoryBitmap(Context context, String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            sBitmaps.put(url, bitmap);
        }
    }

    @Nullable
    public static Drawable getMemoryDrawable(Context context, String key) {
        return key == null ? null : sDrawables.get(key);
    }

    public static void addMemoryDrawable(Context context, String key, Drawable drawable) {
        if (key != null && drawable != null) {
            sDrawables.put(key, drawable);
        }
    }
}
