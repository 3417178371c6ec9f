package com.selbero.azimov.fragments;

import android.graphics.Bitmap;

import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Util;

/**
 * Hears the downloaded header picture and posts its blur (DetailsHeaderBlurRunnable) to the UI
 * thread while the page is shown.
 */
class DetailsHeaderBitmapListener implements FileCache.ListenerBitmap {

    final DetailsView_Fragment fragment;
    final String finalPictureUrl;

    DetailsHeaderBitmapListener(DetailsView_Fragment fragment, String finalPictureUrl) {
        this.fragment = fragment;
        this.finalPictureUrl = finalPictureUrl;
    }

    @Override
    public void resourceLoaded(String uri, Bitmap fileDownloaded, boolean newThread) {
        if (fileDownloaded != null) {
            Util.runOnUiThread(fragment, new DetailsHeaderBlurRunnable(this, fileDownloaded));
        }
    }
}
