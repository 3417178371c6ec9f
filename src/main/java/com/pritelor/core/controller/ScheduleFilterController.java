package com.pritelor.core.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritelor.core.adapter.ListItemAdapter;
import com.pritelor.core.factory.CategoryFilterViewHolderFactoryImpl;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.ScheduleCategory;
import com.pritelor.core.model.TopFilter;
import com.pritelor.core.view.IFilterView;
import com.pritelor.core.view.TimeRangeSliderView;
import com.pritelor.core.viewholder.CategoryFilterRowViewHolder;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.ScheduleFilters;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.services.SocialNetwork;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovSwitch;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.HorizontalTabsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * The controller for all the filters on the schedule filter.
 * 
 */
public class ScheduleFilterController implements CategoryFilterRowViewHolder.OnCategoryFilterChangedListener {
    /**
     * View lookups go through mFilterView. Top filter and category data load on new threads, and
     * every view change is posted back with Util.runOnUiThread, so the init methods return before
     * their lists are filled.
     */
    @SuppressWarnings("unused")
    private static final String TAG = ScheduleFilterController.class.getSimpleName();

    /**
     * The view.
     */
    private IFilterView mFilterView;

    /**
     * The context.
     */
    private Context mContext;

    /**
     * The controller for the model stuff.
     */
    private ScheduleFilterModelController mModelController;

    /**
     * Categories breadcrumbs.
     */
    private Stack<String> categoryStack = new Stack<String>();
    /**
     * Whether we will use top filters or not.
     */
    private boolean mIsTopFilterEnabled = false;
    /**
     * Whether we will use advanced filters or not.
     */
    private boolean mIsAdvancedFilterEnabled;
    /**
     * Whether the advanced filters will be shown or not.
     */
    private boolean mIsAdvancedFiltersShown = false;
    /**
     * The advanced filters toggle.
     */
    private View mAdvancedFilterToggle;
    /**
     * Whether the time/slider filter is enabled or not.
     */
    private boolean mIsTimeFilter;
    /**
     * Whether the proximity filter is enabled or not.
     */
    private boolean mIsDistanceFilter;
    /**
     * Whether the friends filter is enabled or not.
     */
    private boolean mIsFriendsFilter;
    /**
     * Whether the price filter is enabled or not.
     */
    private boolean mIsPriceFilter;
    /**
     * Whether the categories filter is enabled ot not.
     */
    private boolean mIsCategoriesFilter;

    /**
     * The bottom bar.
     */
    private ViewGroup flBottom;

    /**
     * The constructor.
     * 
     * @param filterView
     *            The view to operate on.
     */
    public ScheduleFilterController(IFilterView filterView) {
        this.mFilterView = filterView;
        // This context is kept for strings, inflation and the layout manager for the life of this
        // controller.
        this.mContext = Controller.getContext();
        this.mModelController = new ScheduleFilterModelController();
    }

    /**
     * Called on start.
     */
    public void onStart() {

        // each filter is on as configured, as hasFilter reads it.
        mIsTopFilterEnabled = Settings.getBoolean("CONFIG_filter_screen_filter_top_filter", false);
        mIsTimeFilter = Settings.getBoolean("CONFIG_filter_screen_filter_time_slider", false);
        mIsDistanceFilter = Settings.getBoolean("CONFIG_filter_screen_filter_distance", false);
        mIsFriendsFilter = Settings.getBoolean("CONFIG_filter_screen_friends", false);
        mIsPriceFilter = Settings.getBoolean("CONFIG_filter_screen_filter_price", false);
        mIsCategoriesFilter = Settings.getBoolean("CONFIG_filter_screen_filter_categories", false);

        // True when any advanced filter is on; initAdvancedFilters then also needs the advanced
        // view to exist.
        mIsAdvancedFilterEnabled = mIsTimeFilter || mIsDistanceFilter || mIsFriendsFilter || mIsPriceFilter
                || mIsCategoriesFilter;
        // init the top filters.
        initTopFilters();
        // the advanced filters.
        initAdvancedFilters();
        // init the top bar.
        initTopBar();
        // init the bottom bar.
        initBottomBar();
    }

    /**
     * Called when the event gets resumed.
     */
    public void onResume() {
        // This new instance is used only to read its top filter UID. When it differs from the one
        // held here, that UID is taken over and the radio group and bottom bar are refreshed.
        ScheduleFilters filter = new ScheduleFilters();
        if (!mScheduleFilters.getTopFilterUid().equals(filter.getTopFilterUid())) {
            // This passes false, while the user selection path passes true and then posts to the
            // bus. No bus post happens here.
            mScheduleFilters.setTopFilterUid(filter.getTopFilterUid(), false);
            // update the top filters.
            updateTopFilters();
            // update the bottom section.
            updateBottomBar();
        }
    }

    /**
     * @return Whether this a filter to check for or not.
     */
    public static boolean hasFilter() {
        // The same settings that onStart reads. This returns false when none of the six keys is
        // set.
        boolean isTopFilter = Settings.getBoolean("CONFIG_filter_screen_filter_top_filter", false);
        boolean isTimeFilter = Settings.getBoolean("CONFIG_filter_screen_filter_time_slider", false);
        boolean isDistanceFilter = Settings.getBoolean("CONFIG_filter_screen_filter_distance", false);
        boolean isFriendsFilter = Settings.getBoolean("CONFIG_filter_screen_friends", false);
        boolean isPriceFilter = Settings.getBoolean("CONFIG_filter_screen_filter_price", false);
        boolean isCategoriesFilter = Settings.getBoolean("CONFIG_filter_screen_filter_categories", false);

        return isTopFilter || isCategoriesFilter || isTimeFilter || isDistanceFilter || isFriendsFilter
                || isPriceFilter;
    }

    /**
     * The listener that will get the changes whenever a change to the selected
     * top filter has been made.
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Button IDs are 0 for the "all" filter and i + 1 for the i-th loaded filter, so
            // checkedId maps back to one button. The listener is detached whenever buttons are
            // checked in code, so this runs only for other check changes. Only TopFilter tags
            // change the selection and post.
            Object tag = group.findViewById(checkedId).getTag();
            if (tag instanceof TopFilter) {
                // set the UID
                mScheduleFilters.setTopFilterUid(((TopFilter) tag).getUid(), true);
                // notify the filters.
                notifyFiltersChanged();
            }
        }
    };

    /**
     * The schedule filters. The source of data for the filter choices.
     */
    private ScheduleFilters mScheduleFilters = new ScheduleFilters();

    /**
     * Init the top filters.
     */
    private void initTopFilters() {
        // TopFilter.topFilters() and row inflation run on a worker thread. The rows are attached
        // and checked on the UI thread.
        if (mIsTopFilterEnabled) {
            ViewGroup topFiltersView = this.mFilterView.getTopFiltersView();
            if (topFiltersView != null) {
                // make the header visible.
                View header = topFiltersView.findViewById(R.id.sh_top_filters_header);
                ViewUtil.styleSectionHeaderItem(mContext, mContext.getString(R.string.topfilters_title), 0, "", "",
                        header);

                // load the top filters.
                final RadioGroup radioGroup = topFiltersView.findViewById(R.id.rg_top_filter);
                // load the top filters in another thread to not interrupt them
                // initial flow
                new Thread(new Runnable() {

                    // keeps the filters (row views)
                    private List<View> filterViews = new ArrayList<View>();

                    // topFilters.
                    private DataObject[] filters;

                    @Override
                    public void run() {

                        filters = TopFilter.topFilters();

                        ViewGroup topFiltersView = mFilterView.getTopFiltersView();
                        if (topFiltersView != null) {
                            RadioGroup radioGroup = topFiltersView.findViewById(R.id.rg_top_filter);
                            if (radioGroup != null) {
                                // temporary disable the change listener.
                                radioGroup.setOnCheckedChangeListener(null);
                                // With no filters, no rows are built and top filters are switched
                                // off. The UI runnable then only reattaches the listener.
                                if (filters.length > 0) {

                                    // inflater.
                                    LayoutInflater inflater = LayoutInflater.from(mContext);
                                    // add "all filter."
                                    TopFilter all = TopFilter.initAsAllTopFilter();
                                    // make the all filter.
                                    View row = inflater.inflate(R.layout.row_radio_top_filter, radioGroup, false);
                                    RadioButton radioButton = row.findViewById(R.id.rb_top_filter);
                                    // IDs equal row positions: 0 for "all" and i + 1 for
                                    // filters[i]. With 3 filters the buttons get 0, 1, 2 and 3.
                                    // updateTopFilters relies on this when it calls
                                    // findViewById(i) on child i.
                                    radioButton.setId(0);
                                    radioButton.setTag(all);
                                    radioButton.setText(all.getName());
                                    // add the row view to the internal track
                                    // list.
                                    filterViews.add(row);

                                    // go trough entire list.
                                    for (int i = 0; i < filters.length; i++) {
                                        // Every element returned by topFilters() must be a
                                        // TopFilter.
                                        TopFilter filter = (TopFilter) filters[i];
                                        row = inflater.inflate(R.layout.row_radio_top_filter, radioGroup, false);
                                        radioButton = row.findViewById(R.id.rb_top_filter);
                                        radioButton.setId(i + 1);
                                        radioButton.setTag(filter);
                                        radioButton.setText(filter.getName());
                                        // add the row view to the internal track
                                        // list.
                                        filterViews.add(row);
                                    }
                                } else {
                                    mIsTopFilterEnabled = false;
                                }
                            }
                        }

                        // from now on make updates to the UI.
                        Util.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Old rows are removed first, so a repeated load does not stack
                                // duplicate buttons.
                                if (filters.length > 0) {
                                    radioGroup.removeAllViews();
                                    // default checked: the "all" filter, which has ID 0.
                                    RadioButton defaultChecked = filterViews.get(0)
                                            .findViewById(0);
                                    // add the rows.
                                    for (int i = 0; i < filterViews.size(); i++) {
                                        View row = filterViews.get(i);
                                        // add the row.
                                        radioGroup.addView(row);
                                        // row_radio_top_filter's root must be the RadioButton
                                        // itself. That same fact lets findViewById(0) on the first
                                        // row return the "all" button as the fallback.
                                        RadioButton radioButton = (RadioButton) row;
                                        // get the tag.
                                        Object tag = radioButton.getTag();
                                        if (tag instanceof TopFilter) {
                                            // set the background color.
                                            radioButton.setBackgroundColor(((TopFilter) tag).getColor());

                                            // if this is the one to check.
                                            String uid = ((DataObject) tag).getUid();
                                            // default check.
                                            if (uid != null && uid.equals(mScheduleFilters.getTopFilterUid())) {
                                                // There is no break here, so if several UIDs match,
                                                // the last one wins. updateTopFilters keeps the
                                                // first match.
                                                defaultChecked = radioButton;
                                            }
                                        }
                                    }
                                    // select the default filter.
                                    defaultChecked.setChecked(true);
                                }
                                // attach the handler.
                                radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
                            }

                        });
                    }
                }).start();

            }
        }
    }

    /**
     * This updates the top filters and just checks the RB corresponding to the
     * chosen top filter.
     */
    private void updateTopFilters() {
        // This only re-checks an existing button and never rebuilds rows. It falls back to the
        // "all" button (ID 0) when no UID matches.
        ViewGroup topFiltersView = this.mFilterView.getTopFiltersView();
        if (topFiltersView != null) {
            // load the top filters.
            final RadioGroup radioGroup = topFiltersView.findViewById(R.id.rg_top_filter);
            if (radioGroup != null) {
                // temporary disable the change listener.
                radioGroup.setOnCheckedChangeListener(null);
                // An empty group, because loading is unfinished or no filters were found, gets no
                // check. Only the listener is reattached.
                if (radioGroup.getChildCount() > 0) {

                    // default checked.
                    RadioButton defaultChecked = radioGroup.getChildAt(0).findViewById(0);
                    // look for the chosen filter.
                    for (int i = 0; i < radioGroup.getChildCount(); i++) {
                        View button = radioGroup.getChildAt(i);
                        // findViewById(i) on child i works because each button's ID equals its
                        // position, as set in initTopFilters.
                        RadioButton radioButton = button.findViewById(i);
                        // get the tag.
                        Object tag = radioButton.getTag();
                        if (tag instanceof TopFilter) {
                            // if this is the one to check.
                            String uid = ((DataObject) tag).getUid();
                            // default check.
                            if (uid != null && uid.equals(mScheduleFilters.getTopFilterUid())) {
                                defaultChecked = radioButton;
                                // The first matching UID wins.
                                break;
                            }
                        }
                    }
                    // select the default filter.
                    defaultChecked.setChecked(true);
                }
                // attach the handler.
                radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }
    }

    /**
     * Advanced filters init.
     */
    private void initAdvancedFilters() {

        ViewGroup advancedFiltersView = this.mFilterView.getAdvancedFiltersView();
        if (advancedFiltersView != null && mIsAdvancedFilterEnabled) {
            // use advanced filter.
            mAdvancedFilterToggle = advancedFiltersView.findViewById(R.id.ll_advanced_filters_toggle);
            // The show more/less toggle is used only together with top filters. Without them the
            // toggle is hidden.
            if (mIsTopFilterEnabled) {
                // add the listener.
                mAdvancedFilterToggle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleAdvancedFilters(!mIsAdvancedFiltersShown);

                    }
                });

                // The advanced section starts collapsed, and keeps its state when a reset
                // shows the controls again.
                toggleAdvancedFilters(mIsAdvancedFiltersShown);
            } else {
                mAdvancedFilterToggle.setVisibility(View.GONE);
            }

            // do time filter
            if (mIsTimeFilter) {
                initTimeSlider(advancedFiltersView);
            }

            // proximity filter.
            if (mIsDistanceFilter) {
                initProximityTabs(advancedFiltersView);
            }

            // friends filter.
            if (mIsFriendsFilter) {
                initFriends(advancedFiltersView);
            }

            // price filter.
            if (mIsPriceFilter) {
                initPrice(advancedFiltersView);
            }

            // categories filter.
            if (mIsCategoriesFilter) {
                initCategories(advancedFiltersView);
            }

        }
    }

    /**
     * @param toggle
     *            Whether to toggle advanced filters or not.
     */
    private void toggleAdvancedFilters(boolean toggle) {
        mIsAdvancedFiltersShown = toggle;

        // mAdvancedFilterToggle must already be set by initAdvancedFilters.
        TextView title = mAdvancedFilterToggle.findViewById(R.id.advanced_filters_title);
        ImageView arrow = mAdvancedFilterToggle.findViewById(R.id.advanced_filters_arrow);
        ViewGroup advancedFilterView = mFilterView.getAdvancedFiltersView();
        if (advancedFilterView != null) {
            ViewGroup llSubFilters = advancedFilterView.findViewById(R.id.ll_advanced_sub_filters);
            if (llSubFilters != null) {
                // visibility.
                llSubFilters.setVisibility(mIsAdvancedFiltersShown ? View.VISIBLE : View.GONE);
            }
        }

        if (mIsAdvancedFiltersShown) {
            title.setText(mContext.getString(R.string.filters_advanced_show_less));
            arrow.setImageResource(R.drawable.showall_uparrow);
        } else {
            title.setText(mContext.getString(R.string.filters_advanced_show_more));
            arrow.setImageResource(R.drawable.showall_downarrow);
        }
    }

    /**
     * Init the time slider.
     * 
     * @param view
     *            The view.
     */
    private void initTimeSlider(ViewGroup view) {
        View sliderGroup = view.findViewById(R.id.schedule_filter_time);
        // make the header visible.
        View header = sliderGroup.findViewById(R.id.sh_filter_time_header);
        ViewUtil.styleSectionHeaderItem(mContext, mContext.getString(R.string.eventsfilters_time), 0, "", "", header);
        sliderGroup.setVisibility(View.VISIBLE);

        // range.
        TimeRangeSliderView trsvSlider = sliderGroup.findViewById(R.id.trsv_time_slider);
        // Slider positions are hour indexes: the filter's hour minus the default time offset.
        trsvSlider.setSelectedMinValue(mScheduleFilters.getStartHour24() - ScheduleFilters.getDefaultTimeOffset());
        trsvSlider.setSelectedMaxValue(mScheduleFilters.getEndHour24() - ScheduleFilters.getDefaultTimeOffset());

        // seek bar listener.
        trsvSlider.setOnRangeChangedListener(new TimeRangeSliderView.OnRangeChangedListener() {
            @Override
            public void rangeChanged(int min, int max) {
                // The indexes go back to hours; the bottom bar and the bus see the new range.
                mScheduleFilters.setStartHour24(min + ScheduleFilters.getDefaultTimeOffset());
                mScheduleFilters.setEndHour24(max + ScheduleFilters.getDefaultTimeOffset());
                notifyFiltersChanged();
            }
        });
    }

    /**
     * Init the proximity tabs.
     * 
     * @param view
     *            The view to use.
     */
    private void initProximityTabs(ViewGroup view) {
        // the proximity filter.
        View proximityGroup = view.findViewById(R.id.schedule_filter_proximity);
        // make the header visible.
        View header = proximityGroup.findViewById(R.id.sh_filter_proximity_header);
        // The proximity section only gets its header and visibility. No listener is attached.
        ViewUtil.styleSectionHeaderItem(mContext, mContext.getString(R.string.eventsfilters_proximity), 0, "", "",
                header);
        proximityGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Init the friends switch.
     * 
     * @param view
     *            The view to use.
     */
    private void initFriends(ViewGroup view) {
        // advanced filters.
        View friendsGroup = view.findViewById(R.id.schedule_filter_friends);
        // make the header visible.
        View header = friendsGroup.findViewById(R.id.sh_filter_friends_header);
        // This stays null for any network other than Facebook or LinkedIn, and is passed on as
        // null.
        String headerTxt = null;
        SocialNetwork chosenNetwork = ShareMySchedule.getChosenSocialNetwork();
        if (SocialNetwork.FACEBOOK.equals(chosenNetwork)) {
            headerTxt = mContext.getString(R.string.eventsfilters_friends_facebook);
        } else if (SocialNetwork.LINKEDIN.equals(chosenNetwork)) {
            headerTxt = mContext.getString(R.string.eventsfilters_friends_linkedin);
        }

        ViewUtil.styleSectionHeaderItem(mContext, headerTxt, 0, "", "", header);

        // make it visible.
        friendsGroup.setVisibility(View.VISIBLE);

        AzimovSwitch toggle = friendsGroup.findViewById(R.id.as_filter_toggle_friends);
        // The description is looked up by resource name for the chosen social network.
        toggle.setText(ShareMySchedule.getResourceIdForChosenSocialNetwork(mContext, "string",
                "eventsfilters_friends_descr"));
        toggle.setChecked(mScheduleFilters.isFilterByFriends());
        // status listener.
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mScheduleFilters.setFilterByFriends(isChecked);
                notifyFiltersChanged();
            }
        });
    }

    /**
     * Init the price options.
     * 
     * @param view
     *            The view.
     */
    private void initPrice(ViewGroup view) {
        View priceGroup = view.findViewById(R.id.schedule_filter_price);

        View header = priceGroup.findViewById(R.id.sh_filter_price_header);
        ViewUtil.styleSectionHeaderItem(mContext, mContext.getString(R.string.eventsfilters_price), 0, "", "", header);
        priceGroup.setVisibility(View.VISIBLE);

        HorizontalTabsView tabs = priceGroup.findViewById(R.id.htv_filters_price);
        // a reset builds the tabs again.
        tabs.removeAllViews();
        // tabs listener.
        tabs.setOnTabSelectedListener(new HorizontalTabsView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View v, int tabId) {
                // fromId maps the tab ID back to a Price. The tabs are added with price.id below.
                mScheduleFilters.setPriceSwitch(ScheduleFilters.Price.fromId(tabId));
                notifyFiltersChanged();

            }
        });
        // The listener is attached before the tabs are added. The selected tab is found by
        // reference (==), so getPriceSwitch must return one of the instances in asList().
        List<ScheduleFilters.Price> prices = ScheduleFilters.Price.asList();
        for (ScheduleFilters.Price price : prices) {
            tabs.addTextTab(price.id, price.name, price == mScheduleFilters.getPriceSwitch());
        }
    }

    /**
     * Init the categories.
     * 
     * @param view
     *            The view.
     */
    private void initCategories(ViewGroup view) {
        // category group.
        View categoryGroup = view.findViewById(R.id.schedule_filter_categories);
        // make the header visible.
        View header = categoryGroup.findViewById(R.id.sh_filter_category_header);
        ViewUtil.styleSectionHeaderItem(mContext, mContext.getString(R.string.eventsfilters_categories), 0, "", "",
                header);
        // make visible.
        categoryGroup.setVisibility(View.VISIBLE);

        // categories.
        final ViewGroup llList = categoryGroup.findViewById(R.id.ll_list);

        // the view factory.
        final CategoryFilterViewHolderFactoryImpl factory = new CategoryFilterViewHolderFactoryImpl(
                ScheduleFilterController.this);

        // base list + item adapter.
        RecyclerView list = mFilterView.getList();
        // The RecyclerView uses the same factory as the inline list. Its items only arrive later,
        // when loadChildCategory calls swapItemList.
        if (list != null) {
            // linear layout manager.
            list.setLayoutManager(new LinearLayoutManager(mContext));
            ListItemAdapter adapter = new ListItemAdapter(factory);
            list.setAdapter(adapter);
        }

        // the thread to load the data.
        new Thread(new Runnable() {
            private List data;

            @Override
            public void run() {
                // A null parent gives only the top-level categories, without an "All" row. The
                // selected UIDs are passed so each row can show its own state.
                data = mModelController.getCategoriesList(null, (Set) mScheduleFilters.getCategoryFilters());
                // switch.
                Util.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // clear.
                        llList.removeAllViews();

                        // The list was cleared first, so it holds only this load. Each row is
                        // added to the list before bind(categoryRow) runs.
                        for (int i = 0; i < data.size(); i++) {
                            Object categoryRow = data.get(i);
                            RowViewHolder vh = factory.bindWith(llList, categoryRow);
                            // add the row.
                            llList.addView(vh.itemView);
                            // bind the view.
                            vh.bind(categoryRow);
                        }
                    }

                });

            }
        }).start();
    }

    /**
     * Notify the filters changed.
     */
    private void notifyFiltersChanged() {

        // update the bottom section.
        updateBottomBar();

        // global bus to push to.
        BusProvider.post(mScheduleFilters);
    }

    @Override
    public void onCategoryFilterChanged(String uid, boolean isAddFilter) {
        if (isAddFilter) {
            // After the add or remove, the bottom bar count and the bus post both follow.
            mScheduleFilters.addCategoryFilter(uid);
        } else {
            mScheduleFilters.removeCategoryFilter(uid);
        }
        // notify the filters have changed.
        notifyFiltersChanged();

    }

    /**
     * Opens the children of the given category and remembers it for back
     * navigation.
     */
    @Override
    public void onCategoryFilterOpenChildren(String uid) {
        // The UID is pushed before loading, so the back handler can pop it and return one level.
        // The top of the stack is always the category on screen.
        categoryStack.push(uid);
        loadChildCategory(uid);
    }

    /**
     * Load a child category.
     * 
     * @param uid
     *            The UID of the category to load the children for.
     */
    private void loadChildCategory(String uid) {
        // The toolbar carries the back navigation for child levels.
        Toolbar topBar = this.mFilterView.getTopBar();
        if (topBar != null) {
            topBar.setVisibility(View.VISIBLE);
        }
        // the thread to load the data.
        new Thread(new Runnable() {
            private List data;

            @Override
            public void run() {
                // Only the UID is known here. createWithUid builds the parent so getCategoriesList
                // can read its children and add the "All" row.
                DataObject category = ScheduleCategory.helper().createWithUid(uid);
                data = mModelController.getCategoriesList(category, (Set) mScheduleFilters.getCategoryFilters());
                // switch.
                Util.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // hide...
                        View contentView = mFilterView.getContentView();
                        if (contentView != null) {
                            contentView.setVisibility(View.GONE);
                        }
                        // This cast needs initCategories to have set a ListItemAdapter on this
                        // list.
                        RecyclerView list = mFilterView.getList();
                        if (list != null) {
                            // visible.
                            list.setVisibility(View.VISIBLE);
                            // swap...
                            ((ListItemAdapter) list.getAdapter()).swapItemList(data);
                        }

                    }

                });

            }
        }).start();
    }

    /**
     * Init the top bar.
     */
    private void initTopBar() {
        Toolbar topBar = this.mFilterView.getTopBar();
        if (topBar != null) {
            topBar.setNavigationIcon(R.drawable.filters_back_arrow);
            // Back pops the category on screen. At the top level the bar is hidden, so back is
            // never pressed with nothing opened.
            topBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pop the current category.
                    categoryStack.pop();
                    // get the back category, if any.
                    String back = categoryStack.isEmpty() ? null : categoryStack.peek();
                    // An empty stack means the top level: the list hides and the main content
                    // shows again. Otherwise the parent level is reloaded and stays on the stack.
                    if (back == null) {
                        View list = mFilterView.getList();
                        if (list != null) {
                            // pop to top.
                            list.setVisibility(View.GONE);
                        }
                        // back at the top level there is nothing to go back to.
                        topBar.setVisibility(View.GONE);
                        // the top-level rows show the children chosen meanwhile.
                        initCategories(mFilterView.getAdvancedFiltersView());
                        View contentView = mFilterView.getContentView();
                        if (contentView != null) {
                            contentView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        loadChildCategory(back);
                    }
                }
            });
        }
    }

    /**
     * Init the bottom bar.
     */
    private void initBottomBar() {
        // get the bottom section.
        flBottom = this.mFilterView.getBottomBar();
        if (flBottom != null) {
            // listener to reset the default filter.
            flBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter is reset before notifying, so the bottom bar is recomputed from
                    // the cleared state and that state is posted.
                    mScheduleFilters.clear();
                    // the drawer's controls, and the category level on screen, show the cleared
                    // filter again.
                    updateTopFilters();
                    initAdvancedFilters();
                    if (!categoryStack.isEmpty()) {
                        loadChildCategory(categoryStack.peek());
                    }
                    // update the UI.
                    notifyFiltersChanged();
                }
            });
        }
    }

    /**
     * Update the bottom bar.
     */
    private void updateBottomBar() {
        // the bottom view.
        if (flBottom != null) {
            // visibility.
            flBottom.setVisibility(mScheduleFilters.isDefaultFilter() ? View.GONE : View.VISIBLE);

            // update the categories count.
            AzimovTextView categoryCount = flBottom.findViewById(R.id.atv_selected_categories_count);
            // The bar shows the number of selected category UIDs. For example, 3 selected gives
            // "3".
            if (categoryCount != null) {
                categoryCount.setText(Integer.toString(mScheduleFilters.getCategoryFilters().size()));
            }
        }
    }
}
