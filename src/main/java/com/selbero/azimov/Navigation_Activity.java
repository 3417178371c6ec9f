/*
 * Hosts every screen in one activity. A Nav's path is looked up in sScreens, and a fragment of
 * that class is created with the Nav as its argument and placed in the content or detail pane.
 * Navs arrive as ReplaceInfo on the Otto bus, from the drawer list, from alert buttons and from
 * other code; the activity is registered on the bus from onCreate to onDestroy. On a fresh start
 * it puts the filter fragment into the right drawer, shows the schedule and enqueues a database
 * update, whose listener rebuilds the schedule and filters on success. A fragment lifecycle
 * callback keeps the title in step with the content pane.
 */
package com.selbero.azimov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pritelor.core.AppError;
import com.pritelor.core.auth.ActionDBUpdate;
import com.pritelor.core.auth.Auth;
import com.pritelor.core.auth.AuthAction;
import com.pritelor.core.fragment.ScheduleFilter_Fragment;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.controllers.ScheduleController;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.AzimovFragmentImpl;
import com.selbero.azimov.fragments.Azimov_F;
import com.selbero.azimov.fragments.DetailMapFragment;
import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.fragments.Favorites_Activity_Fragment;
import com.selbero.azimov.fragments.Login_F;
import com.selbero.azimov.fragments.Matches_Fragment;
import com.selbero.azimov.fragments.MyProfile_Fragment;
import com.selbero.azimov.fragments.Notes_Activity_Fragment;
import com.selbero.azimov.fragments.PhotoFrameCreator_F;
import com.selbero.azimov.fragments.Places_F;
import com.selbero.azimov.fragments.Private_Social_Network_Fragment;
import com.selbero.azimov.fragments.PsnPost_F;
import com.selbero.azimov.fragments.Radar_F;
import com.selbero.azimov.fragments.Schedule_F;
import com.selbero.azimov.fragments.SharePostCard_Fragment;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DrawerOpenRequest;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.info.AlertInfo;
import com.selbero.azimov.pojo.info.ReplaceInfo;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start and its one host activity. It updates the database, opens on the schedule and
 * shows the screen of every Nav posted on the bus (ReplaceInfo), alerts (AlertInfo) and drawer
 * requests (DrawerOpenRequest). The left drawer lists the screens a person opens directly, the
 * right one holds the schedule filters.
 */
public class Navigation_Activity extends DualPanelActivity {

    private static final String TAG = Navigation_Activity.class.toString();

    /** The screen shown for each Nav path; a data object's Nav shows its details page. */
    private static final Map<String, Class<? extends Fragment>> sScreens = new HashMap<>();

    static {
        // Paths match only as whole strings, and several paths may name one class. For example,
        // "/favorites" and "/favorite" both open Favorites_Activity_Fragment.
        sScreens.put("/schedule", Schedule_F.class);
        sScreens.put(Nav.PATH_DETAILS, DetailsView_Fragment.class);
        sScreens.put("/login", Login_F.class);
        sScreens.put("/my_profile", MyProfile_Fragment.class);
        sScreens.put("/psn", Private_Social_Network_Fragment.class);
        sScreens.put("/psn_post", PsnPost_F.class);
        sScreens.put("/share_postcard", SharePostCard_Fragment.class);
        sScreens.put("/photo_frame_creator", PhotoFrameCreator_F.class);
        sScreens.put("/internal_map_detail", DetailMapFragment.class);
        sScreens.put("/places", Places_F.class);
        sScreens.put("/favorites", Favorites_Activity_Fragment.class);
        sScreens.put("/favorite", Favorites_Activity_Fragment.class); // the beacon deeplink (BeaconMessageParser)
        sScreens.put("/notes", Notes_Activity_Fragment.class);
        sScreens.put("/matches", Matches_Fragment.class);
        sScreens.put("/radar", Radar_F.class);
    }

    /** The drawer's entries: the screens a person opens directly, and their titles. */
    private static final String[] DRAWER_PATHS = {"/schedule", "/places", "/my_profile", "/psn", "/favorites",
            "/notes", "/matches", "/photo_frame_creator"};
    /**
     * Must stay index-aligned with DRAWER_PATHS. The drawer shows title i and posts path i, and
     * titleFor(String) uses the same index to find a title.
     */
    private static final int[] DRAWER_TITLES = {R.string.nav_schedule, R.string.nav_places, R.string.nav_my_profile,
            R.string.nav_psn, R.string.nav_favorites, R.string.nav_notes, R.string.nav_matches,
            R.string.nav_photo_frame_creator};

    private static final String START_PATH = "/schedule";

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mDrawerList;

    /**
     * When the database update at start succeeds, the schedule is built again from the new data
     * and the filter screen reads the new categories and top filters.
     */
    private final AuthAction.IListener mDbUpdateListener = new AuthAction.IListener() {
        @Override
        public void complete(@NonNull AuthAction completedAction, boolean success, @Nullable AppError error) {
            // A failed update is only logged, and the screens keep showing the old data.
            if (!success) {
                Log.e(TAG, "database update failed: " + error);
                return;
            }
            // Raised before the lifecycle checks, so the flag is set even when no fragment can be
            // changed right now.
            ScheduleController.sInvalidateScheduleDays = true;
            // Committing a transaction after the state is saved throws IllegalStateException, so
            // the listener stops here instead.
            if (isFinishing() || isDestroyed() || getSupportFragmentManager().isStateSaved()) {
                return;
            }
            // A new filter fragment instance replaces the old one rather than the old one being
            // updated.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_filter_drawer, new ScheduleFilter_Fragment())
                    .commit();
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            // Only a schedule currently in the content pane is reloaded; other screens read the
            // data when they are next created.
            if (current instanceof Schedule_F) {
                ((Schedule_F) current).reloadSchedule();
            }
        }
    };

    /**
     * @return the screen shown for the path, null when there is none
     */
    public static Class<? extends Fragment> getScreenClass(String path) {
        // A null or unknown path gives null, which show logs and ignores.
        return path == null ? null : sScreens.get(path);
    }

    /**
     * Removes the last screens of the activity's back stack.
     *
     * @param activity the host activity
     * @param count    how many screens to remove
     */
    public static void removeLastFragments(Activity activity, int count) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // The loop stops at the back stack's size. popBackStack is asynchronous, so the count
            // does not drop during the loop: asking for 5 with 2 entries pops 2. An activity that
            // is not a FragmentActivity is left as it is.
            for (int i = 0; i < count && i < fm.getBackStackEntryCount(); i++) {
                fm.popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that Controller.getContext has a context while
        // super.onCreate restores any saved fragments.
        Auth.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        initDrawers();
        DialogController.setActivity(this);
        // Matched by BusProvider.unregister in onDestroy; the @Subscribe methods below receive
        // events only in between.
        BusProvider.register(this);
        // The false flag limits the callback to fragments of this manager, not their child
        // fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                // the title follows the screen shown: opened, back to, or restored
                if (f.getId() == R.id.fl_content && f instanceof Azimov_F) {
                    setTitle(titleFor(((Azimov_F) f).getNav()));
                }
            }
        }, false);

        // After a recreation, the fragment manager restores the screens and the filter drawer
        // itself, and the database update is not enqueued again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_filter_drawer, new ScheduleFilter_Fragment())
                    .commit();
            show(new ReplaceInfo(new Nav(START_PATH)));
            new ActionDBUpdate(mDbUpdateListener).enqueue();
        }
    }

    private void initDrawers() {
        mDrawerLayout = findViewById(R.id.dl_drawer);
        mDrawerList = findViewById(R.id.lv_drawer);

        final List<String> titles = new ArrayList<>();
        for (int title : DRAWER_TITLES) {
            titles.add(getString(title));
        }
        // A row's position equals its index in DRAWER_PATHS, which the click listener relies on.
        mDrawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Nav is posted rather than shown directly, so drawer taps follow the same
                // route as any other navigation.
                ReplaceInfoUtil.post(new Nav(DRAWER_PATHS[position]));
            }
        });

        // The toggle draws the home indicator and turns home-button taps into opening and closing
        // the left drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called once the activity is created, so the indicator matches the drawer's restored
        // state.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home taps are consumed by the toggle first; other items fall through to the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points DialogController back at this activity each time it resumes.
        DialogController.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes the screens drawer first, then the filter drawer. Only when both are closed
        // does it pop a screen or leave.
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else if (mDrawerLayout.isDrawerOpen(findViewById(R.id.fl_filter_drawer))) {
            mDrawerLayout.closeDrawer(findViewById(R.id.fl_filter_drawer));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the screen for the Nav.
     */
    @Subscribe
    public void onReplaceInfo(ReplaceInfo info) {
        show(info);
    }

    private void show(ReplaceInfo info) {
        final Nav nav = info.getNav();
        final String path = nav.getPath();
        final Class<? extends Fragment> screenClass = getScreenClass(path);
        // A Nav whose path has no screen is logged and dropped, leaving the current screen in
        // place.
        if (screenClass == null) {
            Log.e(TAG, "no screen for " + nav);
            return;
        }
        final Fragment screen;
        try {
            // Each screen class needs a public no-argument constructor for newInstance.
            screen = screenClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "cannot create " + screenClass, e);
            return;
        }
        Bundle args = new Bundle();
        // Passing the Nav as an argument lets the fragment get it back after the activity is
        // recreated.
        args.putSerializable(Azimov_F.ARG_NAV, nav);
        screen.setArguments(args);

        int container = R.id.fl_content;
        // The detail pane is used only when the layout has one and the screen asks for DETAIL; on
        // a single pane, detail screens take fl_content.
        if (isDualPane() && screen instanceof AzimovFragmentImpl
                && ((AzimovFragmentImpl) screen).getFragmentPlacement() == FragmentPlacement.DETAIL) {
            container = R.id.fl_detail;
        }

        FragmentManager fm = getSupportFragmentManager();
        // This is skipped once the state is saved, so the new screen then goes on top of the kept
        // history.
        if (!info.isAddToBackStack() && !fm.isStateSaved()) {
            // a screen opened without back stack starts a new history
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The path is used as the fragment tag, and replace removes whatever the container held
        // before.
        FragmentTransaction transaction = fm.beginTransaction().replace(container, screen, path);
        if (info.isAddToBackStack()) {
            transaction.addToBackStack(path);
        }
        // Allowing state loss lets a Nav that arrives after onSaveInstanceState still show, though
        // this transaction is lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
        // Any navigation closes both drawers.
        mDrawerLayout.closeDrawers();
    }

    private String titleFor(Nav nav) {
        // Only a details Nav is titled after its data object; every other Nav is titled by its
        // path.
        final DataObject dataObject = Nav.PATH_DETAILS.equals(nav.getPath()) ? nav.getObj() : null;
        return dataObject != null ? dataObject.getName() : titleFor(nav.getPath());
    }

    private String titleFor(String path) {
        for (int i = 0; i < DRAWER_PATHS.length; i++) {
            if (DRAWER_PATHS[i].equals(path)) {
                // For example, "/places" gives R.string.nav_places, while "/radar", which is not
                // in the drawer, falls through to app_name.
                return getString(DRAWER_TITLES[i]);
            }
        }
        return getString(R.string.app_name);
    }

    /**
     * Shows the Nav's alert; when it carries a deeplink, its Open button goes there.
     */
    @Subscribe
    public void onAlertInfo(AlertInfo info) {
        final Nav nav = info.getNav();
        final String title = StringUtil.inject(nav.getAlertTitle(), nav);
        final String message = StringUtil.inject(nav.getAlertMessage(), nav);
        final String deeplink = nav.getAlertNav();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                .setMessage(message);
        // Only an alert with a deeplink gets an Open button.
        if (!TextUtils.isEmpty(deeplink)) {
            builder.setPositiveButton(R.string.alert_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReplaceInfoUtil.post(new Nav(URI.create(deeplink)), true);
                }
            });
            // With Open present, Close becomes the negative button; without it, Close is the only
            // button.
            builder.setNegativeButton(R.string.close, null);
        } else {
            builder.setPositiveButton(R.string.close, null);
        }
        builder.show();
    }

    /**
     * Opens, closes or toggles the drawer on the request's gravity (Gravity.LEFT: the screens,
     * Gravity.RIGHT: the schedule filters).
     */
    @Subscribe
    public void onDrawerOpenRequest(DrawerOpenRequest request) {
        final int gravity = request.getGravity();
        boolean open;
        // Open and close are taken as asked; any other request type toggles the drawer at that
        // gravity.
        switch (request.getRequestType()) {
            case open:
                open = true;
                break;
            case close:
                open = false;
                break;
            default:
                // For example, a toggle while the right drawer is open closes it.
                open = !mDrawerLayout.isDrawerOpen(gravity);
                break;
        }
        // without the slide, so the drawer's state is the asked one at once
        if (open) {
            mDrawerLayout.openDrawer(gravity, false);
        } else {
            mDrawerLayout.closeDrawer(gravity, false);
        }
    }
}
