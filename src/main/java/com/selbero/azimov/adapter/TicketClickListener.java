package com.selbero.azimov.adapter;

import android.view.View;

import com.selbero.azimov.util.Util;

class TicketClickListener implements View.OnClickListener {

    final EventBindRunnable outer;

    TicketClickListener(EventBindRunnable eventBindRunnable) {
        outer = eventBindRunnable;
    }

    @Override
    public void onClick(View view) {
        // Opens the tickets URL captured when the row was bound, using the adapter's activity.
        Util.OpenWebSite.with(outer.adapter.mActivity, outer.ticketsUrl).open();
    }
}
