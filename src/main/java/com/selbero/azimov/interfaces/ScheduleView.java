package com.selbero.azimov.interfaces;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selbero.azimov.view.FilterTabStrip;

/**
 * The schedule screen driven by ScheduleController.
 */
public interface ScheduleView {

    Activity getActivity();

    LoaderManager getSupportLoaderManager();

    void invalidateOptionsMenu();

    ViewPager getViewPager();

    TextView getMonthText();

    TabLayout getDayPagerStrip();

    /**
     * @return the top filter strip, or null when the screen has none
     */
    FilterTabStrip getTopFilterView();
}
