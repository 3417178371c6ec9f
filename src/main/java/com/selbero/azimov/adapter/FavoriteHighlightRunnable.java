/*
 * Posted by EventBindRunnable to a row's ticket view, where it replaces the image with the
 * favourite subevent highlight drawable.
 */
package com.selbero.azimov.adapter;

import android.widget.ImageView;

import com.selbero.azimov.R;

class FavoriteHighlightRunnable implements Runnable {

    final EventBindRunnable bindRunnable;
    final ImageView ticket;

    FavoriteHighlightRunnable(EventBindRunnable eventBindRunnable, ImageView ticket) {
        this.bindRunnable = eventBindRunnable;
        this.ticket = ticket;
    }

    @Override
    public void run() {
        ticket.setImageResource(R.drawable.subevent_favorite_highlight);
    }
}
