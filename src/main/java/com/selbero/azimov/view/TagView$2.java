package com.selbero.azimov.view;

import android.view.View;

/**
 * Forwards any click on the attached view to the outer TagView's onClick().
 */
class TagView$2 implements View.OnClickListener {
    final /* synthetic */ TagView this$0;
    
    TagView$2(final TagView view) {
        this.this$0 = view;
    }
    
    @Override
    public void onClick(final View view) {
        this.this$0.onClick();
    }
}
