package com.selbero.azimov.view;

/**
 * Applies the captured text to the outer TagView's target only when that target is not null.
 */
class TagView$1$1 implements Runnable {
    final /* synthetic */ TagView$1 this$1;
    final /* synthetic */ String val$text;
    
    TagView$1$1(final TagView$1 outer, final String text) {
        this.this$1 = outer;
        this.val$text = text;
    }
    
    @Override
    public void run() {
        if (TagView.access$000(this.this$1.this$0) != null) {
            TagView.access$000(this.this$1.this$0).setText(this.val$text);
        }
    }
}
