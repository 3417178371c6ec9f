package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A day's event list with ads (the list of the adapter_day_pager layout).
 */
public class ScheduleListView extends AzimovListViewWithAd {

    public ScheduleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
