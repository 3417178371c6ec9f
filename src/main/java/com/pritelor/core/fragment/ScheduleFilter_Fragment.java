/*
 * Hosts the schedule filter screen and passes its lifecycle and views to a
 * ScheduleFilterController. onCreate registers for the bus and builds the controller with the
 * fragment as its view, onViewCreated looks up the content scroll view, the top and advanced
 * filter groups, the bottom bar, toolbar and list, and the IFilterView getters hand those
 * references back to the controller. The controller is told of onStart and onResume only; pause,
 * stop and destroy just call the parent.
 */
package com.pritelor.core.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.pritelor.core.controller.ScheduleFilterController;
import com.pritelor.core.view.IFilterView;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.AzimovFragmentImpl;

/**
 * Schedule filtering fragment
 */
public class ScheduleFilter_Fragment extends AzimovFragmentImpl implements IFilterView {

    /** Schedule Filter Controller */
    private ScheduleFilterController mScheduleFilterController;

    /** Content View */
    private ScrollView svContent;

    /** Vertical linear layout views to put the top filter layouts */
    private ViewGroup llTopFilters, llAdvancedFilters;

    /** Bottom Layout */
    private ViewGroup flBottom;

    /** Top bar */
    private Toolbar tFilters;

    /** List view to render the rows */
    private RecyclerView rvList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onViewCreated, so the controller exists while every view getter still
        // returns null until the views are looked up.
        super.onCreate(savedInstanceState);

        // register once for the core bus
        registerForBus();

        // create the controller
        mScheduleFilterController = new ScheduleFilterController(this);
    }

    /**
     * Inflates with attachToRoot false; the framework adds the returned view to the container
     * itself.
     */
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // layout the content layout
        return inflater.inflate(R.layout.schedule_filters, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // store the top and adv filter layouts references
        svContent = view.findViewById(R.id.sv_content);
        // Each lookup is kept in a field that the matching getter returns; an id that is not in
        // the layout leaves its field null.
        llTopFilters = view.findViewById(R.id.ll_top_filter_group);
        llAdvancedFilters = view.findViewById(R.id.ll_advanced_filter_group);
        flBottom = view.findViewById(R.id.fl_bottom);
        tFilters = view.findViewById(R.id.t_filters);
        rvList = view.findViewById(R.id.rv_list_full);
    }

    @Override
    public void onStart() {
        super.onStart();
        // By onStart the views from onViewCreated are set, so the controller can read them through
        // the getters.
        mScheduleFilterController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mScheduleFilterController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ScrollView getContentView() {
        return svContent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup getAdvancedFiltersView() {
        return llAdvancedFilters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewGroup getTopFiltersView() {
        return llTopFilters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nullable
    ViewGroup getBottomBar() {
        return flBottom;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nullable
    Toolbar getTopBar() {
        return tFilters;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @Nullable
    RecyclerView getList() {
        return rvList;
    }
}
