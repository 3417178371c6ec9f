package com.selbero.azimov.view;

import com.selbero.azimov.util.Util;

/**
 * Reads the tag's name (off the UI thread) and hands it to the UI thread.
 */
class TagNameLoadRunnable implements Runnable {
    final TagView tagView;

    TagNameLoadRunnable(final TagView tagView) {
        this.tagView = tagView;
    }

    @Override
    public void run() {
        final String text = this.tagView.mTag != null ? this.tagView.mTag.getName() : null;
        Util.runOnUiThread(new TagNameShowRunnable(this, text == null ? "" : text));
    }
}
