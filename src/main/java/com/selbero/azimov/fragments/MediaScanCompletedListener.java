/*
 * Media-scan completion callback that writes a debug log line tagged "SharePostCard" with the
 * scanned file path and the URI the scanner returned for it.
 */
package com.selbero.azimov.fragments;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.selbero.azimov.util.Log;

class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    final Thread saveThread;

    MediaScanCompletedListener(Thread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("SharePostCard", "file " + path
                + " was scanned successfully: " + uri);
    }
}
