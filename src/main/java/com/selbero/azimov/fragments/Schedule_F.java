package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelor.core.model.Product;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.ScheduleController;
import com.selbero.azimov.factories.CalendarSelectorViewFactory;
import com.selbero.azimov.interfaces.ScheduleView;
import com.selbero.azimov.interfaces.TicketApi;
import com.selbero.azimov.view.FilterTabStrip;

/**
 * The schedule by day ("/schedule", the home screen): a page per festival day with its tab, the
 * month text, the top filter strip and the FILTERS action, driven by a ScheduleController that
 * gets this screen's lifecycle.
 */
public class Schedule_F extends AzimovFragmentImpl implements ScheduleView {

    private ScheduleController mScheduleController;
    private ViewPager mViewPager;
    private TabLayout mDayPagerStrip;
    private TextView mMonthText;
    private FilterTabStrip mTopFilterView;
    /** The controller's state while the screen has no view. */
    private Bundle mViewState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.vp_days);
        mDayPagerStrip = view.findViewById(R.id.tl_days);
        mMonthText = view.findViewById(R.id.tv_month);
        mTopFilterView = view.findViewById(R.id.fts_top_filter);
        // day tabs in the short style show no month, so the month text (and its popup) is shown
        mMonthText.setVisibility(new CalendarSelectorViewFactory().showMonthSelector() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // a view made again (back from another screen, or a reload) keeps the day and filters
        Bundle state = savedInstanceState != null ? savedInstanceState : mViewState;
        mViewState = null;
        ScheduleController.sInvalidateScheduleDays = false;
        mScheduleController = new ScheduleController(this, getNav());
        mScheduleController.onCreate(state);
        mScheduleController.onRestore(state);
        mScheduleController.loadSchedule();
    }

    /**
     * Builds the schedule again from the database (after a data update): a new screen takes this
     * one's place with its state (the chosen day and filters), so nothing of this screen's
     * controller, still loading, reaches the new views.
     */
    public void reloadSchedule() {
        ScheduleController.sInvalidateScheduleDays = false;
        FragmentManager fm = getFragmentManager();
        if (fm == null || fm.isStateSaved() || !isAdded()) {
            return;
        }
        Schedule_F schedule = new Schedule_F();
        schedule.setArguments(getArguments());
        schedule.setInitialSavedState(fm.saveFragmentInstanceState(this));
        fm.beginTransaction().replace(getId(), schedule, getTag()).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        if (mScheduleController != null) {
            mViewState = new Bundle();
            mScheduleController.onSave(mViewState);
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mScheduleController.onStart();
        if (ScheduleController.sInvalidateScheduleDays) {
            reloadSchedule();
        }
        // the ticket statuses the rows show are refreshed when the schedule starts
        TicketApi ticketApi = Product.getInstance().getTicketApi();
        if (ticketApi.isEnabled()) {
            ticketApi.updateTicketStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mScheduleController.onResume();
    }

    @Override
    public void onPause() {
        mScheduleController.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mScheduleController.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (mScheduleController != null) {
            mScheduleController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mScheduleController != null) {
            mScheduleController.onSave(outState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (mScheduleController != null) {
            mScheduleController.onCreateMenu(menu, inflater);
        }
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return getLoaderManager();
    }

    @Override
    public void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public TextView getMonthText() {
        return mMonthText;
    }

    @Override
    public TabLayout getDayPagerStrip() {
        return mDayPagerStrip;
    }

    @Override
    public FilterTabStrip getTopFilterView() {
        return mTopFilterView;
    }
}
