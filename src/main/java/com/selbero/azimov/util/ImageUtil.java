/*
 * Downloads pictures over HTTP(S) on a shared pool of three daemon worker threads, and blurs
 * bitmaps. loadBitmap is the single download path: it checks FileCache's memory cache by the
 * caller's URL, optionally rewrites the host from the azimov.server system property, decodes the
 * stream, and stores the result under the original URL. LoadBitmapFromUrl hands the result to a
 * listener. PopulateImageView puts it into an ImageView on the main thread and uses the view's
 * iu_image_url tag so that only the latest request on that view is shown. fastBlur works on a
 * bitmap the caller already holds and keeps its own small cache of results.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.selbero.azimov.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from URLs off the main thread (keeping them in FileCache's memory cache) and
 * blurs them.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** The address the settings' API URLs are written with, replaced by -Dazimov.server. */
    private static final String DEFAULT_SERVER = "127.0.0.1:8089";

    /**
     * Three threads cap how many downloads run at once; they are daemon threads, so idle workers
     * do not keep the VM from exiting.
     */
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            final Thread thread = new Thread(runnable, "ImageUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Holds up to 16 blurred bitmaps, counted by entry rather than by byte size, keyed as
     * url#radius.
     */
    private static final LruCache<String, Bitmap> sBlurCache = new LruCache<String, Bitmap>(16);

    private ImageUtil() {
    }

    /**
     * Only http and https URLs pass. Null, empty, relative or other-scheme URLs fail, so
     * loadBitmap returns null for them and PopulateImageView treats them as bad.
     */
    static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Downloads and decodes the picture, or takes it from the memory cache. Null on any failure.
     * Runs on the calling thread, which must not be the main thread.
     */
    static Bitmap loadBitmap(Context context, String url) {
        if (!isHttpUrl(url)) {
            return null;
        }
        final Bitmap cached = FileCache.getMemoryBitmap(context, url);
        if (cached != null) {
            return cached;
        }
        String address = url;
        final String server = System.getProperty("azimov.server");
        // When the property is set, every occurrence of the default host and port in the URL is
        // replaced. The cache still uses the unrewritten url, so lookups match what callers pass.
        if (!TextUtils.isEmpty(server)) {
            address = address.replace(DEFAULT_SERVER, server);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // These timeouts (10 s to connect, 15 s to read) bound how long a worker thread can
            // stay blocked on one picture.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // Any status other than 200 yields null; the finally block still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            final InputStream in = connection.getInputStream();
            final Bitmap bitmap;
            try {
                // decodeStream returns null for data it cannot decode; that passes on as a failed
                // load and is not cached.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null) {
                FileCache.addMemoryBitmap(context, url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "Could not load " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * A blurred copy of the bitmap (box blur of the given radius on a quarter-size copy), kept per
     * url and radius. Null for a null bitmap.
     */
    public static Bitmap fastBlur(Context context, Bitmap bitmap, String url, Integer radius) {
        if (bitmap == null) {
            return null;
        }
        // A null radius defaults to 10, and a radius of zero or below is raised to 1.
        final int r = Math.max(1, radius == null ? 10 : radius);
        // A null url gives no key, so the blur is recomputed every time. On a cache hit the passed
        // bitmap is not read at all.
        final String key = url == null ? null : url + "#" + r;
        if (key != null) {
            final Bitmap cached = sBlurCache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        // Example: a 400x300 bitmap shrinks to 100x75; Math.max keeps very small bitmaps at least
        // 1x1.
        final int w = Math.max(1, bitmap.getWidth() / 4);
        final int h = Math.max(1, bitmap.getHeight() / 4);
        // The copy makes the bitmap mutable and ARGB_8888, which setPixels below needs.
        final Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        final int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        final int[] tmp = new int[w * h];
        // The radius is scaled down with the image: radius 10 becomes 2 on the quarter-size copy,
        // so each window covers up to 5 pixels in each direction.
        final int smallRadius = Math.max(1, r / 4);
        // Each pass blurs rows from pixels into tmp and then columns from tmp back into pixels, so
        // pixels holds the result after both passes. Repeated box blurs approximate a Gaussian
        // blur.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, smallRadius, true);
            boxBlur(tmp, pixels, w, h, smallRadius, false);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        if (key != null) {
            sBlurCache.put(key, small);
        }
        return small;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        // For rows there are h lines of w pixels each; for columns there are w lines of h pixels,
        // and index k*w+line steps down one column.
        final int lines = horizontal ? h : w;
        final int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n shrinks there: with r=2 at i=0, only
                // indices 0 to 2 are averaged and n=3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    final int p = horizontal ? src[line * w + k] : src[k * w + line];
                    // The unsigned shift stops the top byte from sign-extending; the other
                    // channels are masked to 0..255.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average before the channels are packed
                // back into one ARGB value.
                final int value = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = value;
                } else {
                    dst[i * w + line] = value;
                }
            }
        }
    }

    /**
     * Loads a picture and hands it to the listener: at once (newThread false) when it is in the
     * memory cache, else from a worker thread (newThread true); the bitmap is null on failure.
     */
    public static class LoadBitmapFromUrl {
        private final Context mContext;
        private final String mUrl;
        private final FileCache.ListenerBitmap mListener;

        private LoadBitmapFromUrl(Context context, String url, FileCache.ListenerBitmap listener) {
            mContext = context;
            mUrl = url;
            mListener = listener;
        }

        public static LoadBitmapFromUrl with(Context context, String url, FileCache.ListenerBitmap listener) {
            return new LoadBitmapFromUrl(context, url, listener);
        }

        public void run() {
            // A non-HTTP URL skips the cache and goes to the worker, where loadBitmap returns
            // null, so the listener hears null with newThread true.
            final Bitmap cached = isHttpUrl(mUrl) ? FileCache.getMemoryBitmap(mContext, mUrl) : null;
            if (cached != null) {
                if (mListener != null) {
                    mListener.resourceLoaded(mUrl, cached, false);
                }
                return;
            }
            sLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = loadBitmap(mContext, mUrl);
                    if (mListener != null) {
                        mListener.resourceLoaded(mUrl, bitmap, true);
                    }
                }
            });
        }
    }

    /**
     * Shows a picture from a URL in an ImageView: the placeholder first, the picture once loaded.
     * A later run on the same view wins over an earlier one still loading.
     */
    public static class PopulateImageView {
        private final Context mContext;
        private final ImageView mImageView;
        private final String mUrl;
        private Drawable mPlaceholder;
        private ViewUtil.PLACEHOLDER_TYPE mPlaceholderType;
        private boolean mHideIfBadUrl;

        private PopulateImageView(Context context, ImageView imageView, String url) {
            // A null context falls back to the view's own context.
            mContext = context != null ? context : imageView.getContext();
            mImageView = imageView;
            mUrl = url;
        }

        public static PopulateImageView with(ImageView imageView, String url) {
            return new PopulateImageView(imageView.getContext(), imageView, url);
        }

        public static PopulateImageView with(Context context, ImageView imageView, String url) {
            return new PopulateImageView(context, imageView, url);
        }

        public PopulateImageView placeholder(Drawable placeholder) {
            mPlaceholder = placeholder;
            return this;
        }

        public PopulateImageView placeholder(ViewUtil.PLACEHOLDER_TYPE type) {
            mPlaceholderType = type;
            return this;
        }

        /**
         * Hides the view when the URL is empty or the picture cannot be loaded.
         */
        public PopulateImageView hideIfBadUrl(boolean hide) {
            mHideIfBadUrl = hide;
            return this;
        }

        public void run() {
            if (mImageView == null) {
                return;
            }
            // A placeholder type is resolved only when no drawable was set, so an explicit
            // drawable wins whatever order the builder calls came in.
            if (mPlaceholder == null && mPlaceholderType != null) {
                mPlaceholder = ViewUtil.getPlaceholderDrawable(mContext, mPlaceholderType);
            }
            // The tag is set first, even for a bad URL, so that deliver discards loads still
            // pending for an earlier URL on this view.
            mImageView.setTag(R.id.iu_image_url, mUrl);
            if (!isHttpUrl(mUrl)) {
                showFailure();
                return;
            }
            if (mHideIfBadUrl) {
                // Makes the view visible again, because an earlier bad URL on the same view may
                // have hidden it.
                mImageView.setVisibility(View.VISIBLE);
            }
            final Bitmap cached = FileCache.getMemoryBitmap(mContext, mUrl);
            if (cached != null) {
                // Delivered through the queue like a download, so the caller's own later
                // changes to the view come first.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(cached);
                    }
                });
                return;
            }
            // The placeholder shows while downloading; a null placeholder clears the previous
            // image.
            mImageView.setImageDrawable(mPlaceholder);
            sLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = loadBitmap(mContext, mUrl);
                    // The result is posted to the main looper because the view may only be changed
                    // on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(bitmap);
                        }
                    });
                }
            });
        }

        private void deliver(Bitmap bitmap) {
            // The view was handed another URL meanwhile.
            if (!TextUtils.equals(mUrl, (String) mImageView.getTag(R.id.iu_image_url))) {
                return;
            }
            if (bitmap == null) {
                showFailure();
            } else {
                mImageView.setImageBitmap(bitmap);
            }
        }

        private void showFailure() {
            // With hideIfBadUrl set the view is hidden; otherwise the placeholder is shown, and a
            // null placeholder clears the image.
            if (mHideIfBadUrl) {
                mImageView.setVisibility(View.GONE);
            } else {
                mImageView.setImageDrawable(mPlaceholder);
            }
        }
    }
}
