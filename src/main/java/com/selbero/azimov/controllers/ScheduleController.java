/*
 * Drives a paged, day-by-day schedule: a days query yields the distinct event days, which become
 * ViewPager pages, day tabs and a month popup, while each page's list gets its own cursor loader.
 * The days cursor is parsed on a worker thread into day start times and month runs, which are
 * swapped in on the UI thread before tabs, the top filter strip and the first selected day are set
 * up. Page adapters register through initAdapterForDayPosition, and each day's position doubles as
 * its loader id, so new filters arriving on the Otto bus restart every tracked day loader. Bus
 * registration spans onStart to onStop, and the filters and selected day carry over through onSave
 * and onCreate.
 */
package com.selbero.azimov.controllers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.pritelor.core.model.Model;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.adapter.DayListPagerAdapter;
import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.adapter.RowAdapter;
import com.selbero.azimov.factories.CalendarSelectorViewFactory;
import com.pritelor.core.controller.ScheduleFilterController;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.interfaces.ScheduleView;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.model.TopFilter;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DaySelected;
import com.selbero.azimov.otto.DrawerOpenRequest;
import com.selbero.azimov.otto.ScheduleFilters;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.TabLayoutUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.FilterTabStrip;

import java.lang.ref.WeakReference;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ScheduleController implements LoaderManager.LoaderCallbacks<Cursor>, LifeCycleObserver {

    private static final String TOP_FILTER = "top_filter";
    private static final int COL_DAY = 0;
    public static final int DAYS_LOADER_ID = 1122;
    public static boolean sInvalidateScheduleDays = true;
    private static final String STATE_LAST_EVENT = "state_last_event";
    private static final String STATE_LAST_SELECTED_DAY = "state_last_selected_day";
    private static final int MENU_ID_FILTER = 234;
    private static final String TAG = ScheduleController.class.toString();
    /**
     * Matches the text that SQLite's date() puts in the day column, so each row parses to midnight
     * in the festival time zone.
     */
    private final String sqlDatePattern = "yyyy-MM-dd";
    private final Context mContext;
    private final ScheduleView mScheduleView;
    /**
     * Start of each event day in milliseconds, in query order; an index here is also the pager
     * page, the tab index and the event loader id.
     */
    private List<Long> mEventDays = new ArrayList<>();
    /**
     * One entry per run of consecutive days that share a month, in day order; see
     * getMonthFromDayPosition.
     */
    List<MonthTuple> mMonths = new ArrayList<>();
    /**
     * Calendar.MONTH value, 0 to 11, shown in the month text; -1 until first computed.
     */
    private int mSelectedMonth = -1;
    private DayListPagerAdapter mDayListAdapter;
    private Activity mActivity;
    /**
     * Keyed by day position; weak references, so an entry whose adapter has been cleared is
     * dropped once that day's load finishes.
     */
    private Map<Integer, WeakReference<RowAdapter>> mAdapterList = new HashMap<>();
    ScheduleFilters mScheduleFilters = new ScheduleFilters();
    /**
     * -1 means no day chosen yet, which lets selectDateInSchedule pick the closest day; it is
     * otherwise restored from saved state.
     */
    private int mCurrentDayPosition = -1;
    /**
     * Shared by every day adapter: the serial is read from the clicked row's tag and that event's
     * details are opened.
     */
    private View.OnClickListener mEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            long eventSerial = EventAdapter.getEventSerialFromViewTag(view);
            Event event = new Event(eventSerial);
            event.openDetails();
        }
    };
    private LoaderManager mLoadingManger;
    /**
     * Only carried through saved state under STATE_LAST_EVENT in this class.
     */
    private int mLastEventShownPos = -1;

    public ScheduleController(ScheduleView view, Nav nav) {

        mScheduleView = view;
        mContext = Controller.getContext();
        mActivity = view.getActivity();
        // Applies the navigation's top filter to the default filters before any loader is created,
        // so the first event queries use it.
        processArgs(nav);
        mLoadingManger = mScheduleView.getSupportLoaderManager();
    }

    @Subscribe
    public void onNewScheduleFilters(ScheduleFilters newFilters) {
        mScheduleFilters = newFilters;
        // Rebuilds the options menu so onCreateMenu redraws the filters on/off label for the new
        // filters.
        mScheduleView.invalidateOptionsMenu();
        reloadAllEventAdapters();
    }

    /**
     * Reload all event adapters with the new filters.
     */
    private void reloadAllEventAdapters() {
        Set<Integer> keys = mAdapterList.keySet();
        // For each key (day position), restart loader
        for (int i : keys) {
            // Each restart goes through onCreateLoader to getEventLoader, which builds the query
            // from the new mScheduleFilters.
            mLoadingManger.restartLoader(i, null, this);
        }
    }

    private void processArgs(Nav nav) {
        if (nav != null) {
            int topFilter = nav.getTopFilter();
            // -1 means the navigation carries no top filter, and the default filters stay as they
            // are.
            if (topFilter != -1) {
                mScheduleFilters.setTopFilterSerial(topFilter, false);
            }
        }
    }


    /**
     * Runs from onPageSelected, so it fires for swipes, tab taps and programmatic pager changes
     * alike.
     */
    private void onDayChange(int newDayPosition) {
        mCurrentDayPosition = newDayPosition;
        // Other bus subscribers learn of the new page before the month text is refreshed.
        BusProvider.post(new DaySelected(newDayPosition));
        mScheduleView.getViewPager().setCurrentItem(newDayPosition);
        mSelectedMonth = getMonthFromDayPosition(newDayPosition);
        updateMonthText();
    }

    private void updateMonthText() {
        TextView txtMonth = mScheduleView.getMonthText();
        String displayMonth = getMonthString(mSelectedMonth);
        txtMonth.setText(displayMonth);
    }

    /**
     * mMonths is ordered by positionOfFirstEventDay, and the first tuple starts at 0. Returns the
     * month of the last tuple starting at or before the position. With tuples (2,0),(3,5),
     * position 4 gives 2 and position 7 gives 3; position -1 (no day chosen) gives 2.
     */
    private int getMonthFromDayPosition(int newDayPosition) {
        MonthTuple prevTuple = null;

        for (int i = 0; i < mMonths.size(); i++) {
            MonthTuple tuple = mMonths.get(i);
            if (tuple.positionOfFirstEventDay > newDayPosition) {
                return prevTuple == null ? tuple.month : prevTuple.month;
            }
            prevTuple = tuple;
        }

        // Reached when the position is at or past the last tuple's start; an empty mMonths gives
        // 0.
        return prevTuple == null ? 0 : prevTuple.month;
    }

    /**
     * The first call has no days and queries them; later calls reuse the cached days and rebuild
     * the UI straight away.
     */
    public void loadSchedule() {
        initViewPager();
        mDayListAdapter.setNumberOfDays(mEventDays.size());
        if (mEventDays.isEmpty()) {
            // The result comes back in onLoadFinished, which hands it to getDatesFromCursor.
            mLoadingManger.restartLoader(DAYS_LOADER_ID, null, this);
        } else {
            onFinishCreatingDays();
        }
    }

    private void fillDaySelector() {
        TabLayout layout = mScheduleView.getDayPagerStrip();
        // When all tabs fit, fixed mode with fill gravity spreads them over the full strip width
        // instead of leaving a short scrolling row.
        if (!TabLayoutUtil.canScroll(layout)) {
            layout.setTabMode(TabLayout.MODE_FIXED);
            layout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    private void initComponents() {
        initTabStrip();
        initTopFilter();
    }

    private void initTopFilter() {
        // The strip is set up only if either config flag is on and top filters exist.
        if ((Settings.getBoolean("CONFIG_enable_schedule_tab_top_filter", false)
                || Settings.getBoolean("CONFIG_enable_schedule_topfilter_selector_rollover", false))
                && !TopFilter.isEmpty()) {
            final FilterTabStrip tabStrip = mScheduleView.getTopFilterView();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The position lookup runs off the UI thread; only the view changes are posted
                    // back to it.
                    int topFilterId = mScheduleFilters.getTopFilterSerial();

                    int[] filters = TopFilter.getTopFilterSerials(true);
                    int topFilterPosition = 0;
                    // With no match the position stays 0, the first tab; if the serial appears
                    // more than once, the last match wins.
                    for (int i = 0; i < filters.length; i++) {
                        if (filters[i] == topFilterId) {
                            topFilterPosition = i;
                        }
                    }
                    final int finalTopFilterPos = topFilterPosition;
                    if (tabStrip != null) {
                        Util.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tabStrip != null) {
                                    tabStrip.setVisibility(View.VISIBLE);
                                    // A tab change writes the new serial into the shared filters
                                    // and posts them, which comes back through
                                    // onNewScheduleFilters to reload every day.
                                    tabStrip.setOnFilterChangeListener(new FilterTabStrip.OnFilterChangeListener() {
                                        @Override
                                        public void onTabChange(int newTopFilterSerial, int adapterPos) {
                                            mScheduleFilters.setTopFilterSerial(newTopFilterSerial, false);
                                            BusProvider.post(mScheduleFilters);
                                        }
                                    });
                                    tabStrip.setCurrentItem(finalTopFilterPos);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private ViewPager initViewPager() {
        // The adapter is created once and reattached to the current pager on every call, so the
        // page adapters registered with this controller are kept.
        if (mDayListAdapter == null) {
            mDayListAdapter = new DayListPagerAdapter(mActivity, this);
        }

        ViewPager pager = mScheduleView.getViewPager();
        pager.setAdapter(mDayListAdapter);
        return pager;
    }

    private void initTabStrip() {
        final TabLayout dayStrip = mScheduleView.getDayPagerStrip();
        // The two listeners keep the strip and the pager in step both ways, so a swipe moves the
        // tab and a tab tap moves the page.
        mScheduleView.getViewPager().addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(dayStrip));
        dayStrip.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mScheduleView.getViewPager()));
        mScheduleView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onDayChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addTabs();
    }

    /**
     * One tab per event day, in mEventDays order, so tab i matches page i.
     */
    private void addTabs() {

        TabLayout tabLayout = mScheduleView.getDayPagerStrip();
        // One Calendar in the festival time zone is reused for all tabs; each iteration overwrites
        // its time before building that tab's view.
        Calendar calendar = Calendar.getInstance(DateUtil.getFestivalTimeZone());

        CalendarSelectorViewFactory factory = new CalendarSelectorViewFactory();

        for (int i = 0; i < mEventDays.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            calendar.setTimeInMillis(getDayFromPosition(i));
            tab.setCustomView(factory.getView(calendar));
            tabLayout.addTab(tab);
        }

        // Deferred to a later pass of the UI thread's message queue so the scroll check runs after
        // the tabs just added.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                fillDaySelector();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        switch (id) {
            // Any id other than DAYS_LOADER_ID is taken to be a day position.
            case DAYS_LOADER_ID:
                loader = getDaysLoader();
                break;
            default:
                loader = getEventLoader(id);
                break;
        }
        return loader;
    }

    private Loader<Cursor> getEventLoader(int dayPosition) {
        // Throws IndexOutOfBoundsException if the position has no event day, because List.get
        // does.
        long day = getDayFromPosition(dayPosition);
        return mScheduleFilters.getQuery(day).getSqlCursorLoader();
    }

    /**
     * @return the number of event days, one page each
     */
    public int getNumberOfDays() {
        return mEventDays.size();
    }

    /**
     * The value is midnight in the festival time zone for that day, as parsed in
     * getDatesFromCursor.
     */
    public long getDayFromPosition(int position) {
        return mEventDays.get(position);
    }


    private Loader<Cursor> getDaysLoader() {

        // Whole hours of the festival zone's offset at the model's current time; the long division
        // truncates, so a +5:30 zone gives 5.
        int timeZoneOffset = (int) (DateUtil.getFestivalTimeZone().getOffset(Model.currentDateTime().getTime()) / DateUtils.HOUR_IN_MILLIS);
        int midnightHour = DateUtil.getMidnight_hour();
        // Shifts each start time so the day boundary falls at the festival's midnight hour: with
        // offset 2 and midnight hour 4, totalOffset is -2, so a start before 02:00 in stored time
        // counts toward the previous day.
        int totalOffset = timeZoneOffset - midnightHour;

        // Get *all* the dates with events in a single query.
        String availableDaysSql =
                "SELECT " + "" +
                        "date(time_start, '" + totalOffset + " hour') AS day FROM event " +
                        "WHERE time_start IS NOT NULL AND show_whatson=1 GROUP BY day ORDER BY time_start";

        SqlQuery sqlQuery = new SqlQuery();
        sqlQuery.sqlAppend(availableDaysSql);
        return new SqlCursorLoader(mContext, sqlQuery);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {
        switch (loader.getId()) {
            case DAYS_LOADER_ID:
                // The days result is dropped if the view no longer has an activity.
                if (mScheduleView.getActivity() != null) {
                    getDatesFromCursor(data);
                }
                break;
            default:
                // Event loads land in the adapter of the page whose position equals the loader id.
                updateListView(loader.getId(), data);
        }
    }

    private void updateListView(int dayPosition, Cursor data) {
        // A null cursor is ignored, and so is a position that was never registered.
        if (data != null) {
            WeakReference<RowAdapter> reference = mAdapterList.get(dayPosition);
            if (reference != null) {
                RowAdapter adapter = reference.get();
                if (adapter != null) {
                    // The pager adapter gets the same cursor to restore that page's scroll
                    // position.
                    adapter.swapCursor(data);
                    mDayListAdapter.setCurrentViewScrollPosition(dayPosition, data);
                } else {
                    // The adapter was collected, so the entry is removed and
                    // reloadAllEventAdapters stops restarting this day's loader.
                    mAdapterList.remove(dayPosition);
                }
            }
        }
    }

    private void initSchedule() {
        // The day is chosen first so the month selector computes its month from the chosen
        // position.
        selectDateInSchedule();
        initMonthSelector();
    }

    private void selectClosestDay() {
        // Festival time zone, as the event days are festival midnights.
        Calendar currentDay = Calendar.getInstance(DateUtil.getFestivalTimeZone());
        currentDay.setTime(Model.currentDateTime());
        // Subtracting the midnight hour makes a time before the festival's midnight hour count as
        // the previous day, matching the shift in getDaysLoader.
        currentDay.add((Calendar.HOUR), DateUtil.getMidnight_hour() * -1);
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        long currentDayMillis = currentDay.getTimeInMillis();
        int position = -1;
        // Relies on mEventDays being ascending: position ends at the last day at or before today.
        // With three days and today equal to day 1, days 0 and 1 count and day 2 breaks, giving 1.
        for (long date : mEventDays) {
            long diff = (currentDayMillis - date);
            if (diff < 0) {
                break;
            }
            position++;
        }
        // Today is before every event day, so the first day is used; after every day the loop
        // leaves the last index.
        if (position == -1) {
            position = 0;
        }
        // Moving the pager fires onPageSelected and so onDayChange, unless the pager is already on
        // that page.
        selectDayInStrip(position);
        mCurrentDayPosition = position;
    }

    private void selectDateInSchedule() {
        // The closest day is chosen only when no day was restored, and only while the config flag,
        // default true, is on.
        if (mCurrentDayPosition < 0 && Settings.getBoolean("CONFIG_schedule_select_closest_day", true)) {
            selectClosestDay();
        } else {
            int pagerCurrentItem = mScheduleView.getViewPager().getCurrentItem();
            // Setting the same item would report no page selection and skip onDayChange, so the
            // month text is updated here directly.
            if (pagerCurrentItem == mCurrentDayPosition) {
                mSelectedMonth = getMonthFromDayPosition(mCurrentDayPosition);
                updateMonthText();
            } else {
                mScheduleView.getViewPager().setCurrentItem(mCurrentDayPosition);
            }
        }
    }

    private void initMonthSelector() {
        // Nothing is built until days have loaded; with no months there is no text or popup to
        // fill.
        if (mScheduleView.getActivity() != null && mMonths.size() != 0) {
            if (mSelectedMonth < 0) {
                mSelectedMonth = getMonthFromDayPosition(mCurrentDayPosition);
            }
            updateMonthText();
            final View monthText = mScheduleView.getMonthText();
            final PopupMenu monthPopup = new PopupMenu(mScheduleView.getActivity(), monthText);
            final Menu monthMenu = monthPopup.getMenu();
            //fill menu with months that have events
            for (int i = 0; i < mMonths.size(); i++) {
                MonthTuple tuple = mMonths.get(i);
                // The item id is the index into mMonths, which the click handler uses to find that
                // month's first day.
                monthMenu.add(Menu.NONE, i, i, getMonthString(tuple.month));
            }

            monthPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    int position = menuItem.getItemId();
                    int month = getIntMonthAtPosition(position);
                    // Choosing the month already shown does nothing; otherwise the pager jumps to
                    // that month's first event day.
                    if (month != mSelectedMonth) {
                        mSelectedMonth = month;
                        updateMonthText();
                        int firstDayOfMonth = mMonths.get(position).positionOfFirstEventDay;
                        selectDayInStrip(firstDayOfMonth);
                    }
                    return true;
                }
            });
            // With a single month the popup is never reachable, since no click listener is
            // attached.
            if (mMonths.size() > 1) {
                monthText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        monthPopup.show();
                    }
                });
            }
        }
    }

    private void selectDayInStrip(int position) {
        ViewPager pager = mScheduleView.getViewPager();
        pager.setCurrentItem(position);
    }


    private int getIntMonthAtPosition(int position) {
        MonthTuple tuple = mMonths.get(position);
        return tuple.month;
    }

    private String getMonthString(Integer month) {
        // The index is a Calendar.MONTH value, 0 to 11, and names come from the default locale.
        return new DateFormatSymbols().getMonths()[month];
    }

    private void getDatesFromCursor(final @Nullable Cursor data) {
        if (data != null) {
            // Parsing runs on a worker thread; results are built in local lists and swapped in on
            // the UI thread, so the UI never sees a half-filled list.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int month = -1;
                    int dayPosition = 0;
                    SimpleDateFormat sqlDateFormat = new SimpleDateFormat(sqlDatePattern, Locale.US);
                    sqlDateFormat.setTimeZone(DateUtil.getFestivalTimeZone());
                    final List<Long> eventDays = new ArrayList<>();
                    final List<MonthTuple> months = new ArrayList<>();
                    while (data.moveToNext()) {
                        String dateString = data.getString(COL_DAY);
                        try {
                            Date day = sqlDateFormat.parse(dateString);
                            Calendar calendar = Calendar.getInstance(DateUtil.getFestivalTimeZone());
                            calendar.setTimeInMillis(day.getTime());
                            int currentMonth = calendar.get(Calendar.MONTH);
                            // A new tuple starts whenever the month differs from the previous
                            // row's: rows in months 2, 2, 3 give tuples (2,0) and (3,2).
                            if (month != currentMonth) {
                                MonthTuple tuple = new MonthTuple(currentMonth, dayPosition);
                                months.add(tuple);
                                month = currentMonth;
                            }
                            eventDays.add(calendar.getTimeInMillis());
                            dayPosition++;
                        } catch (ParseException e) {
                            // A row that fails to parse is skipped without advancing dayPosition,
                            // so positions stay contiguous with eventDays.
                            e.printStackTrace();
                        }
                    }
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMonths = months;
                            mEventDays = eventDays;
                            onFinishCreatingDays();
                        }
                    });
                }
            }).start();
        }
    }

    private void onFinishCreatingDays() {
        // The page count is set before tabs and the day selection, so the pager has pages for the
        // chosen position.
        mDayListAdapter.setNumberOfDays(mEventDays.size());
        initComponents();
        initSchedule();
    }

    @Override
    public void onCreate(Bundle savedState) {
        if (savedState != null) {
            if (savedState.containsKey(TOP_FILTER)) {
                // Filters restored here replace those built from the Nav in the constructor,
                // because the constructor runs first.
                mScheduleFilters = (ScheduleFilters) savedState.getSerializable(TOP_FILTER);
            }
            // A restored day of 0 or more stops selectDateInSchedule from choosing the closest
            // day.
            mCurrentDayPosition = savedState.getInt(STATE_LAST_SELECTED_DAY, -1);
            mLastEventShownPos = savedState.getInt(STATE_LAST_EVENT, -1);
        }
    }

    @Override
    public void onRestore(Bundle savedState) {

    }

    @Override
    public void onSave(Bundle stateToSave) {
        stateToSave.putSerializable(TOP_FILTER, mScheduleFilters);
        stateToSave.putInt(STATE_LAST_SELECTED_DAY, mCurrentDayPosition);
        stateToSave.putInt(STATE_LAST_EVENT, mLastEventShownPos);
    }

    @Override
    public void onStop() {
        // Filter events posted while stopped are missed; the next onStart registers again.
        BusProvider.unregister(this);
        if (mDayListAdapter != null) {
            mDayListAdapter.onStop();
        }
    }

    @Override
    public void onStart() {
        BusProvider.register(this);
        if (mDayListAdapter != null) {
            mDayListAdapter.onStart();
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public RowAdapter getEventAdapter() {
        // Starts with no cursor; updateListView swaps one in when this day's load finishes.
        EventAdapter adapter = EventAdapter.newInstance((FragmentActivity) mActivity, null, mEventClickListener, "");
        adapter.setShowNameIndexSectionHeader(Settings.getBoolean("CONFIG_schedule_enable_name_index_sections", false));
        return adapter;
    }

    public void initAdapterForDayPosition(RowAdapter adapter, int position) {
        // Registered before the restart, so the finished load finds the adapter for this position.
        mAdapterList.put(position, new WeakReference<RowAdapter>(adapter));
        mLoadingManger.restartLoader(position, null, this);
    }

    public Menu onCreateMenu(Menu menu, MenuInflater inflater) {
        // The button is added only when filters exist; its label says whether the current filters
        // are the default ones.
        if (ScheduleFilterController.hasFilter()) {
            boolean isDefault = mScheduleFilters.isDefaultFilter();
            String titleString = mContext.getString(isDefault ? R.string.filters_off : R.string.filters_on).toUpperCase();
            TextView buttonText = new AzimovTextView(mContext, Typeface.BOLD);
            int padding = Util.dpToPixel(6);
            buttonText.setPadding(padding, padding, padding, padding);
            buttonText.setTextSize(12);
            buttonText.setTextColor(Theme.getColor(mContext, R.color.actionbar_textColor));
            buttonText.setBackgroundResource(0);
            buttonText.setText(titleString);
            buttonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label asks for the right-hand drawer to toggle.
                    BusProvider.post(new DrawerOpenRequest(Gravity.RIGHT, DrawerOpenRequest.RequestType.toggle));
                }
            });
            MenuItem filterToggle =
                    menu.add(Menu.NONE, MENU_ID_FILTER, Menu.NONE, titleString);

            MenuItemCompat.setShowAsAction(filterToggle, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            MenuItemCompat.setActionView(filterToggle, buttonText);
        }
        return menu;
    }

    /**
     * Pairs a Calendar.MONTH value with the index in mEventDays of that month's first event day.
     */
    private class MonthTuple {
        public final int month;
        public final int positionOfFirstEventDay;

        public MonthTuple(int month, int position) {
            this.month = month;
            this.positionOfFirstEventDay = position;
        }
    }
}
