package com.selbero.azimov.viewholders;

import com.selbero.azimov.R;

/**
 * Puts the events-in-common heart at the end of the row, only when the serial taken for the query
 * equals the attendee's serial.
 */
class CommonEventsIconRunnable implements Runnable {
    final CommonEventsQueryRunnable queryRunnable;

    CommonEventsIconRunnable(CommonEventsQueryRunnable queryRunnable) {
        this.queryRunnable = queryRunnable;
    }

    @Override
    public void run() {
        if (this.queryRunnable.serial == this.queryRunnable.attendee.serial()) {
            // The icon is removed before it is re-added, because a view with a parent cannot be
            // added again. This also moves it to the end of the row.
            this.queryRunnable.holder.mLlTopRight.removeView(AttendeeViewHolder.getCommonEventIcon(this.queryRunnable.holder));
            AttendeeViewHolder.getCommonEventIcon(this.queryRunnable.holder).setImageResource(R.drawable.heart_cannes);
            this.queryRunnable.holder.mLlTopRight.addView(AttendeeViewHolder.getCommonEventIcon(this.queryRunnable.holder));
        }
    }
}
