package com.selbero.azimov.adapter;

import com.pritelor.core.adapter.ListItemAdapter;
import com.pritelor.core.inserter.CurrentDayInserter;
import com.pritelor.core.inserter.WhatsOnNowInserter;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.sorter.ListItemSorter;
import com.pritelor.core.view.AdRecyclerView;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds one day's rows off the UI thread: the events (their values read here), with the
 * Previous / Now / Next headers of today and the position closest to now; then
 * DayListUpdateCallback swaps them into the page on the UI thread.
 */
class DayRowsBuildRunnable implements Runnable {

    final DayListPagerAdapter pagerAdapter;
    final ListItemAdapter adapter;
    final AdRecyclerView list;
    final long[] serials;
    final long day;

    DayRowsBuildRunnable(DayListPagerAdapter pagerAdapter, ListItemAdapter adapter, AdRecyclerView list, long[] serials, long day) {
        this.pagerAdapter = pagerAdapter;
        this.adapter = adapter;
        this.list = list;
        this.serials = serials;
        this.day = day;
    }

    @Override
    public void run() {
        ArrayList<Object> rows = new ArrayList<>();
        for (long serial : serials) {
            // schedule rows (the row factory shows a ScheduleRowViewHolder for a Schedule)
            Schedule schedule = new Schedule(serial);
            // reads the event's values here rather than while binding
            schedule.exist();
            rows.add(schedule);
        }
        ListItemSorter sorter = new ListItemSorter();
        sorter.addInsterter(new WhatsOnNowInserter(new Date(day)));
        CurrentDayInserter currentDayInserter = new CurrentDayInserter();
        sorter.addInsterter(currentDayInserter);
        List sorted = sorter.sort(rows);
        Util.runOnUiThread(new DayListUpdateCallback(this, sorted, currentDayInserter));
    }
}
