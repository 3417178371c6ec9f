/*
 * On click, opens the bound event's tickets URL through Util.OpenWebSite, using the event
 * adapter's activity.
 */
package com.selbero.azimov.adapter;

import android.view.View;

import com.selbero.azimov.util.Util;

class TicketClickListener implements View.OnClickListener {

    final EventBindRunnable bindRunnable;

    TicketClickListener(EventBindRunnable eventBindRunnable) {
        bindRunnable = eventBindRunnable;
    }

    @Override
    public void onClick(View view) {
        Util.OpenWebSite.with(bindRunnable.adapter.mActivity, bindRunnable.ticketsUrl).open();
    }
}
