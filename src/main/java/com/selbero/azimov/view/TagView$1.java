package com.selbero.azimov.view;

import com.selbero.azimov.util.Util;

/**
 * Reads the tag's name (off the UI thread) and hands it to the UI thread.
 */
class TagView$1 implements Runnable {
    final /* synthetic */ TagView this$0;

    TagView$1(final TagView tagView) {
        this.this$0 = tagView;
    }

    @Override
    public void run() {
        final String text = this.this$0.mTag != null ? this.this$0.mTag.getName() : null;
        Util.runOnUiThread(new TagView$1$1(this, text == null ? "" : text));
    }
}
