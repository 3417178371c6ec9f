package com.selbero.azimov.view;

/**
 * Shows the tag's name in the TagView's name view, when it has one.
 */
class TagNameShowRunnable implements Runnable {
    final TagNameLoadRunnable loadRunnable;
    final String text;
    
    TagNameShowRunnable(final TagNameLoadRunnable loadRunnable, final String text) {
        this.loadRunnable = loadRunnable;
        this.text = text;
    }
    
    @Override
    public void run() {
        if (TagView.getNameView(this.loadRunnable.tagView) != null) {
            TagView.getNameView(this.loadRunnable.tagView).setText(this.text);
        }
    }
}
