/*
 * Turns a top filter tab change into a filter uid on the controller's shared filters and posts
 * those filters on the bus.
 */
package com.selbero.azimov.controllers;

import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.view.FilterTabStrip;

class TopFilterChangeListener implements FilterTabStrip.OnFilterChangeListener {
    final ScheduleController controller;

    TopFilterChangeListener(ScheduleController controller) {
        this.controller = controller;
    }

    @Override
    public void onTabChange(int newTopFilterSerial, int adapterPos) {
        String uid = Integer.toString(newTopFilterSerial);
        // A negative serial means no single top filter and becomes the "__all__" uid.
        if (newTopFilterSerial < 0) {
            uid = "__all__";
        }
        controller.mScheduleFilters.setTopFilterUid(uid, false);
        BusProvider.post(controller.mScheduleFilters);
    }
}
