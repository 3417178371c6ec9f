/*
 * Shows the top filter strip on the chosen tab, then attaches a TopFilterChangeListener.
 */
package com.selbero.azimov.controllers;

import android.view.View;

import com.selbero.azimov.view.FilterTabStrip;

class TopFilterRunnable implements Runnable {
    final ScheduleController controller;
    final FilterTabStrip tabStrip;
    final int topFilterPosition;

    TopFilterRunnable(ScheduleController controller, FilterTabStrip tabStrip, int topFilterPosition) {
        this.controller = controller;
        this.tabStrip = tabStrip;
        this.topFilterPosition = topFilterPosition;
    }

    @Override
    public void run() {
        // Detached while the tab is set, so setCurrentItem's callbacks reach no listener; only
        // later tab changes post filters.
        tabStrip.setOnFilterChangeListener(null);
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setCurrentItem(topFilterPosition);
        tabStrip.setOnFilterChangeListener(new TopFilterChangeListener(controller));
    }
}
