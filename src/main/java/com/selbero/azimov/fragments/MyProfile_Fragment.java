/*
 * Builds the current user's profile screen: a header with name, subtitle, photo and optional
 * blurred background, a login or badge-activation button, a progress spinner, and tiles laid out
 * two per row. initUserProfile rebuilds all of this from AttendeeApi state. The bus handlers for
 * login, logout, profile updates, DB readiness, received messages and badge activation call it,
 * and so does onStart when the login state changed. badgePairs links each badge TextView to its
 * tile so updateBadges can refresh counts without a rebuild. onViewCreated must bind the views
 * before initUserProfile first runs from onActivityCreated.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.controllers.DialogController;
import com.selbero.azimov.factories.ProfileTileFactory;
import com.selbero.azimov.interfaces.ProfileTile;
import com.selbero.azimov.listeners.EmptyOnFinishListener;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.BadgeTile;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.Profile;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.otto.BadgeUpdate;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingApi;
import com.selbero.azimov.util.BottomBarUtil;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.BottomBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyProfile_Fragment extends Azimov_F {
    /**
     * Prefs key recording that the automatic login prompt has been shown, so initUserProfile opens
     * it at most once while the stored value stays true.
     */
    private static final String PREF_LOGIN_POPUP_SHOWED = "PREF_LOGIN_POPUP_SHOWED";
    private static final String SHOW_BADGE = "CONFIG_show_profile_badge";
    private static final String TAG = MyProfile_Fragment.class.toString();
    private ImageView mBgView;
    private BottomBarView mBottomBar;
    private View mProgressBar;
    private TextView mSubtitleTV;
    private ImageView mThumbIV;
    private LinearLayout mTilesLayout;
    private TextView mTitleTV;
    private Button myProfileBtn;
    private View myProfileHeader;
    /**
     * Each badge count view paired with its tile; replaced with an empty list on every rebuild and
     * in onDestroyView, so views from an old layout are not updated.
     */
    private ArrayList<Pair<TextView, ProfileTile>> badgePairs = new ArrayList<>();
    /**
     * Only ever set to false in this class, on logout, so the automatic login prompt cannot open
     * right after a logout.
     */
    private boolean shouldAutoShowLogin = true;
    /**
     * Login state as of the last initUserProfile; onStart compares it with the current state to
     * decide whether a rebuild is needed.
     */
    private boolean mIsLoggedIn = false;

    @Subscribe
    public void onAttendeeLogin(AttendeeApi.OnAttendeeLogin event) {
        initUserProfile();
    }

    @Subscribe
    public void onAttendeeLogout(AttendeeApi.OnAttendeeLogout event) {
        // Cleared before the rebuild so that initUserProfile's final auto-login check does not
        // fire because of this logout.
        this.shouldAutoShowLogin = false;
        initUserProfile();
    }

    @Subscribe
    public void onAttendeeProfileUpdated(AttendeeApi.OnAttendeeProfileUpdated event) {
        initUserProfile();
    }

    @Subscribe
    public void onOnAttendeeDbReady(AttendeeApi.OnAttendeeDbReady event) {
        initUserProfile();
        // checkProfileLoading inside initUserProfile may have shown the spinner while the DB was
        // missing; it is hidden unconditionally once the DB is ready.
        showProgressSpinner(false);
    }

    @Subscribe
    public void onNewDirectMessageReceived(AttendeeMessagingApi.OnNewDirectMessagesSynced event) {
        // A sync that brought no received messages does not rebuild the screen.
        if (event.mReceived) {
            initUserProfile();
        }
    }

    @Subscribe
    public void onBadgeUpdate(BadgeUpdate event) {
        // Only the badge counts change; tiles and header are left as built.
        updateBadges();
    }

    @Subscribe
    public void onAttendeeBadgeActivated(AttendeeApi.OnAttendeeBadgeActivated event) {
        initUserProfile();
    }

    @Override
    public boolean registerBusProviderOnCreateOnDestroy() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myprofile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the header, button and tile views it uses are already
        // bound.
        initUserProfile();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Counts may have changed while stopped, so they are refreshed on every start; the full
        // rebuild happens only when the login state differs from the last build.
        updateBadges();
        if (AttendeeApi.getInstance().isLoggedIn(getApplicationContext()) != this.mIsLoggedIn) {
            initUserProfile();
        }
        // Always rerun so the spinner matches the current badge, permission and DB state.
        checkProfileLoading();
    }

    /**
     * Reads each tile's current count and writes it into its paired view; a pair with a null view
     * is skipped.
     */
    private void updateBadges() {
        Iterator<Pair<TextView, ProfileTile>> iterator = this.badgePairs.iterator();
        while (iterator.hasNext()) {
            Pair<TextView, ProfileTile> pair = iterator.next();
            TextView badgeCount = pair.first;
            if (badgeCount != null) {
                badgeCount.setText(pair.second.getBadgeCount(Controller.getContext()));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.myProfileHeader = view.findViewById(R.id.my_profile_header);
        this.myProfileBtn = this.myProfileHeader.findViewById(R.id.my_profile_btn);
        this.mProgressBar = view.findViewById(R.id.pb_loading);
        this.mTitleTV = this.myProfileHeader.findViewById(R.id.title);
        this.mSubtitleTV = this.myProfileHeader.findViewById(R.id.subtitle);
        this.mThumbIV = this.myProfileHeader.findViewById(R.id.thumb);
        this.mTilesLayout = view.findViewById(R.id.tiles_layout);
        this.mBgView = this.myProfileHeader.findViewById(R.id.background);
        // Default header background; initUserProfile replaces it with the blurred profile picture
        // when that loads.
        this.mBgView.setImageDrawable(Theme.DrawableBuilder.with(getApplicationContext()).res(R.drawable.my_profile_bg).build());
        this.mBottomBar = BottomBarUtil.getBottomBar(view, R.id.bbv_bottom_bar);
        if (this.mBottomBar != null) {
            this.mBottomBar.style();
            // Clears any bar items from the layout; initUserProfile adds the logout item itself.
            this.mBottomBar.removeItemViews();
        }
    }

    /**
     * Every call starts from scratch: it empties badgePairs, which updateTiles refills, and clears
     * the bottom bar so repeated calls do not pile up logout items.
     */
    private void initUserProfile() {
        String picNormalUrl;
        String profileFullName;
        final Context context = getApplicationContext();
        this.badgePairs = new ArrayList<>();
        this.mIsLoggedIn = AttendeeApi.getInstance().isLoggedIn(context);
        if (this.mBottomBar != null) {
            this.mBottomBar.removeItemViews();
        }
        String subtitle = null;
        if (this.mIsLoggedIn) {
            // Hidden for logged-in users, though enableBadge below can show it again as an
            // activation button.
            this.myProfileBtn.setVisibility(View.GONE);
            checkProfileLoading();
            // The logout item is added only when this setting is on; it defaults to off.
            if (Settings.getBoolean("CONFIG_settings_show_logout", false)) {
                final String logoutText = getString(R.string.logout);
                new BarItem.BarItemBuilder(logoutText, null).onClickListener(new Runnable() {
                    @Override
                    public void run() {
                        DialogController.showLogoutDialog();
                    }
                }).addToBar(this.mBottomBar).build();
            }

            if (this.mBottomBar != null) {
                this.mBottomBar.setVisibility(View.VISIBLE);
            }
            final AttendeeApi attendeeApi = AttendeeApi.getInstance();
            Profile profile = attendeeApi.getProfile();
            String fullName = profile.getFullName();
            picNormalUrl = profile.getPictureBigUrl();
            final String pictureUrl = profile.getPictureUrl();
            // The header opens the details page only when an attendee record exists, and the click
            // checks again that the DB is present at that moment.
            if (attendeeApi.getCurrentAttendee(context) != null) {
                subtitle = getString(R.string.attendee_my_profile_view_profile);
                this.myProfileHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AttendeeApi.getInstance().isDBPresent(Controller.getContext())) {
                            Attendee.launchDetailsPageFromAttendeeSerial(attendeeApi.getCurrentAttendeeId(context));
                        }
                    }
                });
            } else {
                // Logged in but with no attendee record: offers badge activation if AttendeeApi
                // says it is needed.
                enableBadge();
            }

            if (Settings.getBoolean("CONFIG_user_profile_blurred_bg_enabled", true)) {
                // The callback may arrive on another thread, reported by newThread, so the view
                // work is wrapped in a Runnable and posted to the UI thread in that case.
                ImageUtil.LoadBitmapFromUrl.with(context, pictureUrl, new FileCache.ListenerBitmap() {
                    @Override
                    public void resourceLoaded(String uri, final Bitmap fileDownloaded, boolean newThread) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have lost its view before the download
                                // finished; nothing is drawn then.
                                if (fileDownloaded != null && MyProfile_Fragment.this.getView() != null) {
                                    Integer detailsBlurredBgRadius = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_blur_radius).getDimensionInt();
                                    Bitmap fastBlur = ImageUtil.fastBlur(context, fileDownloaded, pictureUrl, detailsBlurredBgRadius);
                                    if (fastBlur != null) {
                                        // Same layering as the details header: a solid colour
                                        // behind a blurred drawable made partly transparent with a
                                        // themed alpha.
                                        MyProfile_Fragment.this.myProfileHeader.setBackgroundColor(Theme.GetColor.with(context).res(R.color.details_blurred_bg).getColor());
                                        BitmapDrawable blurredDrawable = new BitmapDrawable(context.getResources(), fastBlur);
                                        Integer detailsBlurredBgAlpha = Theme.GetDimension.with(context).res(R.integer.details_blurred_bg_alpha).getDimensionInt();
                                        blurredDrawable.setAlpha(detailsBlurredBgAlpha);
                                        MyProfile_Fragment.this.mBgView.setImageDrawable(blurredDrawable);
                                    }
                                }
                            }
                        };
                        if (newThread) {
                            Util.runOnUiThread(MyProfile_Fragment.this.getActivity(), runnable);
                        } else {
                            runnable.run();
                        }
                    }
                }).run();
            }
            profileFullName = fullName;
        } else {
            String loginTitle = getString(R.string.login_to_your_account);
            subtitle = getString(R.string.login_to_your_account_subtitle);
            // With no URL the thumbnail keeps the placeholder set below.
            picNormalUrl = null;
            profileFullName = loginTitle;
            this.myProfileBtn.setVisibility(View.VISIBLE);
            this.myProfileBtn.setText(getString(R.string.login));
            this.myProfileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyProfile_Fragment.this.login();
                }
            });
        }
        int titleColor = Theme.GetColor.with(context).res(R.color.my_profile_header_textColor).getColor();
        // A blank or whitespace-only name, or the logged-out title if empty, falls back to the
        // generic profile label.
        if (Util.isEmptyOrWhiteSpaces(profileFullName)) {
            profileFullName = context.getString(R.string.attendee_my_profile);
        }
        this.mTitleTV.setText(profileFullName);
        this.mTitleTV.setTextColor(titleColor);
        ViewUtil.setTvText(this.mSubtitleTV, subtitle);
        this.mSubtitleTV.setTextColor(titleColor);
        // The photo is on by default; when disabled the thumbnail is hidden entirely.
        if (Settings.getBoolean("CONFIG_user_profile_photo_enabled", true)) {
            Drawable placeholder = Theme.DrawableBuilder.with(context).res(R.drawable.profile_placeholder).build();

            ImageUtil.PopulateImageView.with(context, this.mThumbIV, picNormalUrl).placeholder(placeholder).run();
        } else {
            this.mThumbIV.setVisibility(View.GONE);
        }
        // Tiles are rebuilt on every call, which also refills badgePairs.
        updateTiles(context);
        Prefs prefs = Prefs.getInstance();
        // The prompt opens only when logged out, never shown before, and not following a logout.
        // The flag is stored before login() runs, so a failed or cancelled login still counts as
        // shown.
        if (!this.mIsLoggedIn && !prefs.get(PREF_LOGIN_POPUP_SHOWED, false) && this.shouldAutoShowLogin) {
            prefs.put(PREF_LOGIN_POPUP_SHOWED, true);
            login();
        }
    }

    /**
     * Starts with one empty row and opens a new row when the current one holds two tiles. Each
     * tile is 130dp high and weighted to share the row width, so a lone tile in the last row spans
     * the full width. Example with three enabled tiles A, B, C: row 1 gets A and B, row 2 gets C
     * alone. If no tile is enabled, only the empty first row remains.
     */
    private void updateTiles(Context context) {
        this.mTilesLayout.removeAllViews();
        List<ProfileTile> profileTiles = ProfileTileFactory.getTiles();
        boolean isFirstRow = true;
        LinearLayout rowOf2TilesLayout = new LinearLayout(context);
        rowOf2TilesLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowOf2TilesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.mTilesLayout.addView(rowOf2TilesLayout);
        for (ProfileTile tile : profileTiles) {
            if (tile.isEnabled(context)) {
                int layoutId = tile.getLayoutId();
                View v = LayoutInflater.from(context).inflate(layoutId, this.mTilesLayout, false);
                TextView title = v.findViewById(R.id.my_profile_tile_title);
                title.setText(tile.getTitle());
                title.setTextColor(tile.getTitleColor());
                int iconId = tile.getIconResId();
                ImageView icon = v.findViewById(R.id.my_profile_tile_icon);
                // An icon id of 0 means no icon, so the view is hidden. An exception while setting
                // the icon is logged and the tile is still added.
                if (iconId != 0) {
                    try {
                        icon.setImageResource(iconId);
                    } catch (Exception ex) {
                        Log.e(TAG, "Weird image view error", ex);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }

                Reflect.setViewBackgroundDrawable(v, tile.getBGDrawable());
                if (tile.hasBadge()) {
                    // hasBadge() must only be true for BadgeTile instances, otherwise this cast
                    // throws.
                    BadgeTile badgeTile = (BadgeTile) tile;
                    TextView badge = v.findViewById(R.id.my_profile_tile_badge);
                    badge.setText(tile.getBadgeCount(context));
                    Pair<TextView, ProfileTile> pair = new Pair<>(badge, tile);
                    // Registered so updateBadges can refresh this count later without rebuilding
                    // the tiles.
                    this.badgePairs.add(pair);
                    ImageView img_badge = v.findViewById(R.id.img_badge_background);
                    img_badge.setImageDrawable(badgeTile.getBadgeDrawable());
                }

                v.setOnClickListener(tile.getOnClickListener(this));
                // Two tiles per row; start a new row once the current one is full
                if (rowOf2TilesLayout.getChildCount() == 2) {
                    isFirstRow = false;
                    rowOf2TilesLayout = new LinearLayout(context);
                    rowOf2TilesLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowOf2TilesLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    this.mTilesLayout.addView(rowOf2TilesLayout);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Util.dpToPixel(130));
                lp.weight = 1.0f;
                int marg = Util.dpToPixel(10);
                // Only first-row tiles get a top margin; later rows rely on the bottom margin of
                // the row above.
                int topMargin = isFirstRow ? marg : 0;
                // The count is read before adding, so only the second tile in a row gets a right
                // margin. Example with 10dp: A gets (10,10,0,10), B gets (10,10,10,10), and C on
                // the second row gets (10,0,0,10).
                int rightMargin = rowOf2TilesLayout.getChildCount() == 1 ? marg : 0;
                lp.setMargins(marg, topMargin, rightMargin, marg);
                rowOf2TilesLayout.addView(v, lp);
            }
        }
    }

    /**
     * Returns true only when it turned the button into a badge-activation button; login() hides
     * the button when this returns false.
     */
    private boolean enableBadge() {
        boolean enabled = false;
        if (AttendeeApi.getInstance().needsBadgeActivation(getApplicationContext())) {
            this.myProfileBtn.setText(getString(R.string.attendee_my_profile_activate_badge));
            this.myProfileBtn.setVisibility(View.VISIBLE);
            this.myProfileBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AttendeeApi.getInstance().activateBadge(MyProfile_Fragment.this.getActivity(), new EmptyOnFinishListener());
                }
            });
            enabled = true;
        }
        return enabled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The paired TextViews belong to the destroyed view, so they are dropped here.
        this.badgePairs = new ArrayList<>();
    }

    /**
     * Shows the spinner in place of the button, then starts AttendeeApi login. On a successful
     * activation the screen is rebuilt on the UI thread and the spinner is hidden. If the user is
     * still not logged in, or login fails or is cancelled, cancelLoading restores the button and
     * hides the spinner.
     */
    private void login() {
        showProfileLoading();
        AttendeeApi.getInstance().login(getActivity(), new AttendeeApi.OnAttendeeActivatedListener() {
            @Override
            public void onAttendeeActivated(boolean created) {
                if (AttendeeApi.getInstance().isLoggedIn(Controller.getContext())) {
                    MyProfile_Fragment.this.showProgressSpinner(false);
                    // The rebuild touches views, so it is posted to the UI thread rather than run
                    // on the callback's thread.
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyProfile_Fragment.this.initUserProfile();
                            // The button is only adjusted while the fragment is visible, and
                            // hidden unless enableBadge just showed it for activation.
                            if (MyProfile_Fragment.this.isVisible()) {
                                if (!MyProfile_Fragment.this.enableBadge()) {
                                    MyProfile_Fragment.this.showProfileBtn(false);
                                }

                            }
                        }
                    });
                    return;
                }
                cancelLoading();
            }

            @Override
            public void onFail() {
                cancelLoading();
            }

            @Override
            public void onCancel() {
                cancelLoading();
            }

            private void cancelLoading() {
                MyProfile_Fragment.this.showProfileBtn(true);
                MyProfile_Fragment.this.showProgressSpinner(false);
            }
        });
    }

    /**
     * The spinner is shown only when no badge activation is needed, the attendee list permission
     * is held, and the DB is not yet present. noBadgeNeeded is reused to hold that result.
     * Example: permission held, no activation needed, DB absent gives true; needing activation
     * gives false whatever the DB state.
     */
    private void checkProfileLoading() {
        boolean dbMissing = true;
        boolean attendeeListEnabled = AttendeeApi.getInstance().hasAttendeeListPermission(getApplicationContext());
        boolean noBadgeNeeded;
        if (AttendeeApi.getInstance().needsBadgeActivation(getApplicationContext())) {
            noBadgeNeeded = false;
        } else {
            noBadgeNeeded = true;
        }
        // Spinner is shown only while the attendee DB is still missing
        if (noBadgeNeeded && attendeeListEnabled) {
            if (AttendeeApi.getInstance().isDBPresent(getApplicationContext())) {
                dbMissing = false;
            }
            noBadgeNeeded = dbMissing;
        } else {
            noBadgeNeeded = false;
        }
        showProgressSpinner(noBadgeNeeded);
    }

    public void showProfileLoading() {
        showProfileBtn(false);
        showProgressSpinner(true);
    }

    /**
     * Posted to the UI thread so callbacks from any thread may call it. It does nothing if the
     * progress bar is not bound yet.
     */
    public void showProgressSpinner(final boolean show) {
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyProfile_Fragment.this.mProgressBar != null) {
                    if (show) {
                        MyProfile_Fragment.this.mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        MyProfile_Fragment.this.mProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Same threading and null guard as showProgressSpinner, applied to the header button.
     */
    public void showProfileBtn(final boolean show) {
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyProfile_Fragment.this.myProfileBtn != null) {
                    if (show) {
                        MyProfile_Fragment.this.myProfileBtn.setVisibility(View.VISIBLE);
                    } else {
                        MyProfile_Fragment.this.myProfileBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
