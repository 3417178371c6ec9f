/*
 * Shows the private social network as a staggered grid of messages, or an empty view that explains
 * why it cannot be shown. onCreate builds a SocialMessageController that reports back through
 * mSocialMessageUpdate, registers for bus events and starts a full sync; onActivityCreated sets
 * the grid layout and calls displayPSN. displayPSN checks login, attendee-list permission and the
 * attendee_stream restriction. Valid users get a loading view and, once the attendee database is
 * attached, the grid, FAB and swipe-to-refresh; others get a login, opt-in, no-permission or
 * unknown-error message. Bus events for database readiness and login rerun displayPSN.
 */
package com.selbero.azimov.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DualPanelActivity;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.SocialMessagesAdapter;
import com.selbero.azimov.builders.EmptyViewBuilder;
import com.selbero.azimov.controllers.SocialMessageController;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.listeners.DataUpdateListener;
import com.selbero.azimov.otto.SocialMessagesUpdated;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.services.Sync;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.emptyview.EmptyView;

public class Private_Social_Network_Fragment extends AzimovFragmentImpl {

    private RecyclerView rvSocialMessages;
    private FloatingActionButton mFABcreate;
    private SwipeRefreshLayout mSRLrefresh;

    private SocialMessagesAdapter mSocialMessagesAdapter;
    private SocialMessageController mSocialMessageController;
    private View mVwNoMessages;

    private EmptyView mEmptyView;
    private TextView mTvCreatePost;

    /**
     * Set by the first controller update and cleared by initInvalidUser, so a later valid
     * displayPSN shows the loading view again.
     */
    private boolean mLoaded;

    /**
     * Callback handed to the controller in onCreate: stops the refresh spinner, pushes the
     * controller's messages into the adapter, toggles the no-messages view and hides the empty
     * view.
     */
    private DataUpdateListener mSocialMessageUpdate = new DataUpdateListener() {
        @Override
        public void onUpdate() {
            mLoaded = true;
            updatePullToRefresh(false);
            // The adapter exists only after initGrid has run; before that, or after
            // initInvalidUser or onDestroy has cleared it, only the flag, spinner and empty view
            // are touched.
            if (mSocialMessagesAdapter != null) {
                mSocialMessagesAdapter.updateAdapter(mSocialMessageController.getMessages());
                if (mSocialMessageController.hasMessages()) {
                    mVwNoMessages.setVisibility(View.GONE);
                } else {
                    mVwNoMessages.setVisibility(View.VISIBLE);
                }
            }

            // Runs whether or not the adapter exists, ending the loading state set by initLoading.
            hideEmptyView();

        }
    };

    /**
     * The layout is null until onViewCreated, while the controller is already created and syncing
     * from onCreate, so callbacks may arrive before it exists.
     */
    public void updatePullToRefresh(boolean flag) {
        if (mSRLrefresh != null) {
            mSRLrefresh.setRefreshing(flag);
        }
    }

    /**
     * Bus event for changed social messages; reloads the local copy through the controller.
     */
    @Subscribe
    public void onMessageUpdate(SocialMessagesUpdated socialMessagesUpdated) {
        updateFromDB();
    }

    /**
     * The controller is null after onDestroy, which turns this into a no-op.
     */
    public void pullMessages() {
        if (mSocialMessageController != null) {
            mSocialMessageController.pullMessages();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_social_network, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before registering for the bus, so handlers that reach updateFromDB or
        // pullMessages find a controller.
        mSocialMessageController = new SocialMessageController(mSocialMessageUpdate);
        // Uses the same nav filters that initGrid later sets as the adapter's tag.
        mSocialMessageController.setTagFilter(getNav().getFilters());
        setHasOptionsMenu(true);

        // Register for bus updates
        registerForBus();

        //Start sync
        SocialMessageApi.getInstance().syncAll();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvSocialMessages = view.findViewById(R.id.rv_social_messages);
        mFABcreate       = view.findViewById(R.id.fab_create);
        mSRLrefresh      = view.findViewById(R.id.srl_refresh);

        mVwNoMessages  = view.findViewById(R.id.ll_no_messages);
        mTvCreatePost  = view.findViewById(R.id.tv_create_post);
        mEmptyView     = view.findViewById(R.id.ev_empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int spanCount = getSpanCount();

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        rvSocialMessages.setLayoutManager(staggeredGridLayoutManager);

        // Runs after the layout manager is set, so initPSN attaches its adapter to a RecyclerView
        // that already has a layout.
        displayPSN();
    }

    public int getSpanCount(){
        // The cast requires the hosting activity to be a DualPanelActivity; any other host throws
        // ClassCastException.
        DualPanelActivity dualPanelActivity = (DualPanelActivity) getActivity();
        // Example: a single pane in landscape gives 3 columns, while dual pane or portrait gives
        // 2.
        int spanCount  = !dualPanelActivity.isDualPane() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2;
        return spanCount;
    }

    /**
     * Main method to determine the PSN state
     * If attendee is a valid user we show the PSN
     * Otherwise we show "Login", "Opt In" or an error message
     */
    private void displayPSN() {

        // A valid user whose attendee database is not yet attached sees only the loading view;
        // onOnAttendeeDbReady reruns this method once it attaches.
        if (isValidUser()) {
            // Loading is shown only before the first controller update, so a repeat call after
            // data has arrived does not cover the grid.
            if (!mLoaded) {
                initLoading();
            }

            if(hasAttendeeDB()){
                initPSN();
            }

        } else {
            initInvalidUser();
        }

    }

    private void initLoading() {
        // initInvalidUser sets the content state after adding its own view.
        mEmptyView.setState(EmptyView.STATE_LOADING);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private boolean hasAttendeeDB(){
        return AttendeeApi.getInstance().isDBAttached();
    }

    /**
     * Attendee database became ready; reruns displayPSN so the grid can be built.
     */
    @Subscribe
    public void onOnAttendeeDbReady(AttendeeApi.OnAttendeeDbReady onAttendeeDp){
        displayPSN();
    }

    /**
     * After a login, the state is re-evaluated; a still-invalid user gets the matching message.
     */
    @Subscribe
    public void onLogin(AttendeeApi.OnAttendeeLogin onAttendeeLogin){
        displayPSN();
    }


    /**
     * Resets mLoaded and drops the adapter so that a later valid displayPSN shows loading and
     * initGrid builds a fresh adapter.
     */
    private void initInvalidUser() {
        mLoaded = false;
        mSocialMessagesAdapter = null;
        mFABcreate.setVisibility(View.GONE);

        //Initialize emptyView
        @StringRes int title;
        // Stays -1 only in the unknown-error branch, which sets just a title.
        @StringRes int subtitle = -1;

        EmptyViewBuilder emptyViewBuilder = new EmptyViewBuilder();

        // Checked in this order, so a logged-out user always gets the login prompt, even if also
        // opted out or lacking permission.
        if (!AttendeeApi.getInstance().isLoggedIn()) {
            // Init for login
            title = R.string.psn_login_title;
            subtitle = R.string.psn_login_subtitle;

            emptyViewBuilder.loginEnabled(getActivity());

        } else if (AttendeeApi.getInstance().hasAttendeeListOptOut()) {
            // Init for optIn
            title = R.string.psn_title_opt_in;
            subtitle = R.string.psn_subtitle_opt_in;

            emptyViewBuilder.withButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local opt-out flag is cleared before the opt-in request is sent.
                Sync.setHasAttendeeListOptOut(Controller.getContext(), false);

                AttendeeApi.getInstance().optInAttendeeList(
                        getActivity(),
                        new OnFinishListener() {
                            @Override
                            public void onFinish(Boolean success) {
                                // displayPSN is posted through Util.runOnUiThread whether or not
                                // the opt-in succeeded, so the view is rebuilt from the new state
                                // either way.
                                Util.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayPSN();
                                    }
                                });
                            }
                        });

                // Shows loading as soon as the request is sent, until the posted displayPSN
                // replaces the view.
                mEmptyView.setState(EmptyView.STATE_LOADING);
            }
        },R.string.psn_button_opt_in);

        } else if (!(AttendeeApi.getInstance().hasAttendeeListPermission() &&
                Restrictions.getInstance().isAllowed(Controller.getContext(), Restrictions.Permission.attendee_stream))) {
            // Init for lack of permission
            title = R.string.psn_title_no_permission;
            subtitle = R.string.psn_subtitle_no_permission;
        } else {
            // Init unknown error
            title = R.string.psn_error_unknown;
        }
        emptyViewBuilder.withEmptyView(mEmptyView);

        mEmptyView.addView(emptyViewBuilder
                .title(title)
                .subtitle(subtitle)
                .buildView());

        mEmptyView.setState(EmptyView.STATE_CONTENT);
        mEmptyView.setVisibility(View.VISIBLE);

    }

    private void hideEmptyView(){
        if(mEmptyView != null){
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the PSN grid
     */
    private void initPSN() {
        //Initialise the button
        mFABcreate.setVisibility(View.VISIBLE);

        // The create-post text and the FAB both open "/psn_post" through createMessage.
        mTvCreatePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMessage();
            }
        });
        /* Init grid */
        initGrid();

        //Initialise swipe-to-refresh
        mSRLrefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starts the spinner and pulls from the server; mSocialMessageUpdate turns the
                // spinner off when the controller reports.
                updatePullToRefresh(true);
                pullMessages();
            }
        });

        //FAB button click
        mFABcreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              createMessage();
            }
        });
    }

    /**
     * All three must hold: logged in, attendee-list permission, and the attendee_stream
     * restriction allowed.
     */
    private boolean isValidUser() {
        return AttendeeApi.getInstance().isLoggedIn()
                && AttendeeApi.getInstance().hasAttendeeListPermission() &&
                Restrictions.getInstance().isAllowed(Controller.getContext(), Restrictions.Permission.attendee_stream);
    }

    private void createMessage(){
        Nav nav = new Nav("/psn_post");
        ReplaceInfoUtil.post(nav);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only for valid users whose attendee database is attached: first the local
        // copy, then a server pull.
        if (isValidUser() && hasAttendeeDB()) {
            updateFromDB();
            pullMessages();
        }
    }

    /**
     * Update the elements from the database through the controller
     */
    public void updateFromDB() {
        // Null after onDestroy, when this becomes a no-op.
        if (mSocialMessageController != null) {
            mSocialMessageController.updateFromDB();
        }
    }

    /**
     * Init adapter
     */
    private void initGrid() {
        // An existing adapter is kept across repeated displayPSN calls; a new one is built on
        // first use or after initInvalidUser or onDestroy has cleared it.
        if (mSocialMessagesAdapter == null) {
            mSocialMessagesAdapter = new SocialMessagesAdapter();
            mSocialMessagesAdapter.setTag(getNav().getFilters());
            mSocialMessagesAdapter.setController(mSocialMessageController);
        }

        // Set on every call, so a kept adapter is reattached to the RecyclerView.
        rvSocialMessages.setAdapter(mSocialMessagesAdapter);
    }


    @Override
    public void onDestroy() {
        // Nulling these turns the null-checked callers such as pullMessages and updateFromDB into
        // no-ops.
        mSocialMessageController = null;
        mSocialMessagesAdapter = null;
        super.onDestroy();
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.MASTER;
    }
}
