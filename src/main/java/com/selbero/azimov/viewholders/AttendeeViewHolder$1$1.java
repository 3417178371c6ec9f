package com.selbero.azimov.viewholders;

import com.selbero.azimov.R;

/**
 * Proceeds only when the captured serial equals the captured object's serial.
 */
class AttendeeViewHolder$1$1 implements Runnable {
    final /* synthetic */ AttendeeViewHolder$1 this$1;

    AttendeeViewHolder$1$1(AttendeeViewHolder$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void run() {
        if (this.this$1.val$serial == this.this$1.val$object.serial()) {
            // The icon is removed before it is re-added, because a view with a parent cannot be
            // added again. This also moves it to the end of the row.
            this.this$1.this$0.mLlTopRight.removeView(AttendeeViewHolder.access$000(this.this$1.this$0));
            AttendeeViewHolder.access$000(this.this$1.this$0).setImageResource(R.drawable.heart_cannes);
            this.this$1.this$0.mLlTopRight.addView(AttendeeViewHolder.access$000(this.this$1.this$0));
        }
    }
}
