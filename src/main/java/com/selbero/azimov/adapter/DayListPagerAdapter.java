package com.selbero.azimov.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pritelor.core.adapter.ListItemAdapter;
import com.pritelor.core.factory.ViewHolderFactoryImpl;
import com.pritelor.core.view.AdRecyclerView;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.AdController;
import com.selbero.azimov.controllers.ScheduleController;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DrawerOpenRequest;
import com.selbero.azimov.pojo.Nav;

/**
 * One page per event day of the schedule. Each page lists the day's events as schedule rows in an
 * AdRecyclerView; the day's cursor comes from the controller's loader (through the page's
 * EventAdapter) and is turned into rows off the UI thread by DayRowsBuildRunnable.
 */
public class DayListPagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final ScheduleController mScheduleController;
    private final Nav mNav = new Nav("/schedule");
    private int mNumberOfDays;
    private boolean mStarted;
    /** The pages that exist, keyed by day position. */
    private final SparseArray<DayPage> mPages = new SparseArray<>();

    /**
     * The views and adapters of one day page.
     */
    private static class DayPage {
        View layout;
        AdRecyclerView list;
        ListItemAdapter adapter;
        View empty;
        /** Held here: the controller keeps only a weak reference. */
        RowAdapter rowAdapter;
    }

    public DayListPagerAdapter(Activity activity, ScheduleController scheduleController) {
        mActivity = activity;
        mScheduleController = scheduleController;
    }

    public void setNumberOfDays(int numberOfDays) {
        if (mNumberOfDays != numberOfDays) {
            mNumberOfDays = numberOfDays;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNumberOfDays;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.day_list_page, container, false);
        final DayPage page = new DayPage();
        page.layout = layout;
        page.list = layout.findViewById(R.id.arv_day_list);
        page.list.setLayoutManager(new LinearLayoutManager(mActivity));
        page.adapter = new ListItemAdapter(new ViewHolderFactoryImpl(mNav, mActivity));
        page.list.setAdapter(page.adapter);
        page.list.setAdPage(AdController.Page.events);
        page.empty = initEmptyView((ViewGroup) layout.findViewById(R.id.fl_day_empty));
        page.rowAdapter = mScheduleController.getEventAdapter();
        mPages.put(position, page);

        container.addView(layout);
        if (!mStarted) {
            page.list.stopAds();
        }

        // the controller loads the day and hands the cursor back through setCurrentViewScrollPosition
        mScheduleController.initAdapterForDayPosition(page.rowAdapter, position);
        return layout;
    }

    private View initEmptyView(ViewGroup holder) {
        View empty = LayoutInflater.from(mActivity).inflate(R.layout.empty_whatson, holder, false);
        holder.addView(empty);
        Button btnChangeFilter = empty.findViewById(R.id.change_filter);
        btnChangeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // opens the filter drawer
                BusProvider.post(new DrawerOpenRequest(Gravity.RIGHT, DrawerOpenRequest.RequestType.open));
            }
        });
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        DayPage page = mPages.get(position);
        if (page != null && page.layout == object) {
            page.list.stopAds();
            mPages.remove(position);
        }
    }

    /**
     * The day's events arrived: the page shows them (or its empty view), built into rows with the
     * what's-on-now headers, and scrolls near the current time.
     */
    public void setCurrentViewScrollPosition(int dayPosition, Cursor data) {
        DayPage page = mPages.get(dayPosition);
        if (page == null || data == null || data.isClosed()) {
            return;
        }
        // the serials are read here, on the UI thread, where the loader's cursor is safe to read
        final long[] serials = new long[data.getCount()];
        final int serialIndex = Event.getProjectionEvents().index("event.serial");
        for (int i = 0; i < serials.length && data.moveToPosition(i); i++) {
            serials[i] = data.getLong(serialIndex);
        }
        page.empty.setVisibility(serials.length == 0 ? View.VISIBLE : View.GONE);
        page.list.setVisibility(serials.length == 0 ? View.GONE : View.VISIBLE);
        new Thread(new DayRowsBuildRunnable(this, page.adapter, page.list, serials,
                mScheduleController.getDayFromPosition(dayPosition))).start();
    }

    /**
     * @return the event day of a page position
     */
    public long getDate(int position) {
        return mScheduleController.getDayFromPosition(position);
    }

    /**
     * Ads run on the pages while the schedule is started.
     */
    public void onStart() {
        mStarted = true;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).list.startAds();
        }
    }

    public void onStop() {
        mStarted = false;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.valueAt(i).list.stopAds();
        }
    }
}
