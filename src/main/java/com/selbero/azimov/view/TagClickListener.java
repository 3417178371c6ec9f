package com.selbero.azimov.view;

import android.view.View;

/**
 * Forwards any click on the attached view to its TagView's onClick().
 */
class TagClickListener implements View.OnClickListener {
    final TagView tagView;
    
    TagClickListener(final TagView tagView) {
        this.tagView = tagView;
    }
    
    @Override
    public void onClick(final View view) {
        this.tagView.onClick();
    }
}
