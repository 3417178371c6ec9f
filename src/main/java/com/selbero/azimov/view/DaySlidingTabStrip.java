/*
 * Shows one tab per day of a DayListPagerAdapter. Each constructor builds a
 * CalendarSelectorViewFactory and runs init, which sets the themed background colour and loads the
 * side padding in pixels. For each tab index, getTabToAdd turns the adapter's date into a Calendar
 * and lets the factory build the tab view, padded on its left and right. updateTabStyles is
 * overridden to do nothing, so no tab styling is applied on top of the factory-built views.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.adapter.DayListPagerAdapter;
import com.selbero.azimov.factories.CalendarSelectorViewFactory;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.DateUtil;

import java.util.Calendar;

public class DaySlidingTabStrip extends PagerSlidingTabStrip {
    
    public interface OnDayScrollListener {
        void onScroll(int position);
    }
    
    private CalendarSelectorViewFactory mViewFactory;
    
    private int mSidePadding;
    
    public DaySlidingTabStrip(final Context context) {
        super(context);
        mViewFactory = new CalendarSelectorViewFactory();
        init();
    }
    
    public DaySlidingTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mViewFactory = new CalendarSelectorViewFactory();
        init();
    }
    
    public DaySlidingTabStrip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mViewFactory = new CalendarSelectorViewFactory();
        init();
    }
    
    private void init() {
        setBackgroundColor(Theme.GetColor.with(getContext()).res(R.color.sliding_tab_bg).getColor());
        mSidePadding = Theme.GetDimension
                .with(getContext())
                .res(R.dimen.sliding_tab_day_selector_short_day_side_padding_dp)
                .getDimensionPixels();
    }
    
    @Override
    protected View getTabToAdd(int index) {
        // Any other adapter type fails at once with a RuntimeException, because getDay casts the
        // adapter to DayListPagerAdapter.
        if (!(pager.getAdapter() instanceof DayListPagerAdapter)) {
            throw new RuntimeException("DaySlidingTabStrip must be used with a DayPagerAdapter");
        } else {
            final Calendar day = getDay(index);
            final View view = mViewFactory.getView(day);
            view.setPadding(mSidePadding, 0, mSidePadding, 0);
            return view;
        }
    }
    
    private Calendar getDay(int index) {
        final DayListPagerAdapter pagerAdapter = (DayListPagerAdapter) pager.getAdapter();
        // The millisecond date is read in the festival time zone, so day fields such as the day of
        // month follow that zone and not the device's.
        final Calendar cal = Calendar.getInstance(DateUtil.getFestivalTimeZone());
        cal.setTimeInMillis(pagerAdapter.getDate(index));
        return cal;
    }
    
    @Override
    protected void updateTabStyles() {
        // No op
    }
}
