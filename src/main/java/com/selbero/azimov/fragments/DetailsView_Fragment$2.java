package com.selbero.azimov.fragments;

import android.graphics.Bitmap;

import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Util;

/**
 * Hears the downloaded header picture and posts its blur (DetailsView_Fragment$2$1) to the UI
 * thread while the page is shown.
 */
class DetailsView_Fragment$2 implements FileCache.ListenerBitmap {

    final DetailsView_Fragment this$0;
    final String finalPictureUrl;

    DetailsView_Fragment$2(DetailsView_Fragment fragment, String finalPictureUrl) {
        this$0 = fragment;
        this.finalPictureUrl = finalPictureUrl;
    }

    @Override
    public void resourceLoaded(String uri, Bitmap fileDownloaded, boolean newThread) {
        if (fileDownloaded != null) {
            Util.runOnUiThread(this$0, new DetailsView_Fragment$2$1(this, fileDownloaded));
        }
    }
}
