package com.selbero.azimov.services;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.AppError;
import com.pritelor.core.auth.ActionDBUpdate;
import com.pritelor.core.auth.AuthAction;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.OnFinishListenerWithErrorMsg;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Profile;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The attendee's session: sign-in with e-mail and password against API_attendee_login_url, the
 * profile, permissions and roles the server answers with (kept in Sync's preferences), badge
 * activation, the attendee list opt-in and the profile/photo imports. Every change is announced on
 * the bus with one of the nested events.
 */
public class AttendeeApi {

    private static final String TAG = "AttendeeApi";

    /** Posted after a sign-in. */
    public static class OnAttendeeLogin {
    }

    /** Posted after the session was cleared. */
    public static class OnAttendeeLogout {
    }

    /** Posted after the profile changed. */
    public static class OnAttendeeProfileUpdated {
    }

    /** Posted when the attendee data of the signed-in attendee is in the database. */
    public static class OnAttendeeDbReady {
    }

    /** Posted after the badge was activated. */
    public static class OnAttendeeBadgeActivated {
    }

    /**
     * The outcome of a sign-in that {@link #login(Activity, OnAttendeeActivatedListener)} started.
     */
    public interface OnAttendeeActivatedListener {
        /**
         * @param created true when the server created the attendee's profile with this sign-in
         */
        void onAttendeeActivated(boolean created);

        void onFail();

        void onCancel();
    }

    /** The Nav path of the sign-in screen. */
    public static final String PATH_LOGIN = "/login";

    /** Permission (server side) to see and be seen in the attendee list. */
    public static final String PERMISSION_ATTENDEE_LIST = "attendee_list";

    // keys of the user data (Sync.PREF_USER_DATA); templates read them as {:user.<key>:}
    public static final String USER_FIRST_NAME = "first_name";
    public static final String USER_LAST_NAME = "last_name";
    public static final String USER_PICTURE_URL = "picture_url";
    public static final String USER_PICTURE_BIG_URL = "picture_big_url";
    public static final String USER_BADGE_ACTIVATED = "badge_activated";

    // JSON of the session answers
    private static final String JSON_TOKEN = "token";
    private static final String JSON_EXPIRES_IN = "expires_in";
    private static final String JSON_REFRESH_TOKEN = "refresh_token";
    private static final String JSON_ATTENDEE = "attendee";
    private static final String JSON_PROFILE = "profile";
    private static final String JSON_PERMISSIONS = "permissions";
    private static final String JSON_ROLES = "roles";
    private static final String JSON_USER_DATA = "user_data";
    private static final String JSON_CREATED = "created";
    private static final String JSON_OPT_OUT = "attendee_list_opt_out";
    private static final String JSON_GAME_ROLE = "game_role";
    private static final String JSON_SHARE_MY_SCHEDULE = "share_my_schedule";

    private static AttendeeApi sInstance;

    private OnAttendeeActivatedListener mPendingLogin;
    /** The attendee whose data is known to be in the database, or Sync.INVALID_USER_ID. */
    private volatile long mDbReadyFor = Sync.INVALID_USER_ID;

    /**
     * The signed-in attendee's row may arrive with any database update (e.g. the one at start).
     */
    private final Database.OnChangeListener mDbListener = new Database.OnChangeListener() {
        @Override
        public void onDatabaseChanged() {
            final Context c = Controller.getContext();
            if (mDbReadyFor != getCurrentAttendeeId(c) && isDBPresent(c)) {
                BusProvider.post(new OnAttendeeDbReady());
            }
        }
    };

    private AttendeeApi() {
        Database.addOnChangeListener(mDbListener);
    }

    public static synchronized AttendeeApi getInstance() {
        if (sInstance == null) {
            sInstance = new AttendeeApi();
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return isLoggedIn(Controller.getContext());
    }

    /**
     * @return true while a token is stored and has not expired
     */
    public boolean isLoggedIn(Context c) {
        final String pid = Model.getPid();
        if (TextUtils.isEmpty(Sync.getToken(c, pid))) {
            return false;
        }
        final long expires = Sync.getTokenExpire(c, pid);
        return expires <= 0 || expires > System.currentTimeMillis();
    }

    public long getCurrentAttendeeId() {
        return getCurrentAttendeeId(Controller.getContext());
    }

    /**
     * @return the signed-in attendee's serial, or Sync.INVALID_USER_ID
     */
    public long getCurrentAttendeeId(Context c) {
        return isLoggedIn(c) ? Sync.getUserId(c, Model.getPid()) : Sync.INVALID_USER_ID;
    }

    /**
     * @return the signed-in attendee's row in the database, or null (also while the badge is not
     * active: the profile then offers activation)
     */
    @Nullable
    public Attendee getCurrentAttendee(Context c) {
        final long id = getCurrentAttendeeId(c);
        if (id == Sync.INVALID_USER_ID || needsBadgeActivation(c)) {
            return null;
        }
        final Attendee attendee = new Attendee(id);
        return attendee.exist() ? attendee : null;
    }

    /**
     * @return the profile of the session (empty fields when signed out)
     */
    @NonNull
    public Profile getProfile() {
        final Context c = Controller.getContext();
        return new Profile(userData(c, USER_FIRST_NAME), userData(c, USER_LAST_NAME),
                userData(c, USER_PICTURE_URL), userData(c, USER_PICTURE_BIG_URL));
    }

    private static String userData(Context c, String key) {
        final String value = Sync.getUserData(c, key);
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * @return true once the signed-in attendee's data is in the database
     */
    public boolean isDBPresent(Context c) {
        final long id = getCurrentAttendeeId(c);
        if (id == Sync.INVALID_USER_ID) {
            return false;
        }
        if (mDbReadyFor != id && getCurrentAttendee(c) != null) {
            mDbReadyFor = id;
        }
        return mDbReadyFor == id;
    }

    public boolean isDBAttached() {
        return isDBPresent(Controller.getContext());
    }

    public boolean needsBadgeActivation(Context c) {
        return isLoggedIn(c) && "false".equals(Sync.getUserData(c, USER_BADGE_ACTIVATED));
    }

    public boolean hasAttendeeListPermission() {
        return hasAttendeeListPermission(Controller.getContext());
    }

    /**
     * @return true when signed in with the attendee list permission and not opted out of the list
     */
    public boolean hasAttendeeListPermission(Context c) {
        return isLoggedIn(c) && Sync.getPermissions(c).contains(PERMISSION_ATTENDEE_LIST)
                && !Sync.hasAttendeeListOptOut(c);
    }

    public boolean hasAttendeeListOptOut() {
        return Sync.hasAttendeeListOptOut(Controller.getContext());
    }

    /**
     * Opens the sign-in screen. The listener hears the outcome of the sign-in made there
     * ({@link #signIn}) or of leaving it ({@link #cancelLogin()}).
     */
    public void login(Activity activity, OnAttendeeActivatedListener listener) {
        if (isLoggedIn(Controller.getContext())) {
            listener.onAttendeeActivated(false);
            return;
        }
        synchronized (this) {
            mPendingLogin = listener;
        }
        ReplaceInfoUtil.post(new Nav(PATH_LOGIN), true);
    }

    /**
     * Signs in with e-mail and password. On success the session is stored, OnAttendeeLogin is
     * posted and the database is updated (then OnAttendeeDbReady). The listener (nullable) and the
     * one given to login() hear the outcome, off the UI thread.
     */
    public void signIn(String email, String password, @Nullable final OnAttendeeActivatedListener listener) {
        final Context c = Controller.getContext();
        ApiRequest.with(c, Settings.getString("API_attendee_login_url"))
                .asPost()
                .withParam("email", email)
                .withParam("password", password)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        final OnAttendeeActivatedListener pending = takePendingLogin();
                        if (success && result != null && !TextUtils.isEmpty(result.optString(JSON_TOKEN))) {
                            storeSession(c, result);
                            BusProvider.post(new OnAttendeeLogin());
                            updateAttendeeDb(null);
                            // the social wall is the signed-in attendee's
                            SocialMessageApi.getInstance().syncAll();
                            if (ShareMySchedule.isEnabled(c)) {
                                ShareMySchedule.getInstance().sync(new OnFinishListenerWithErrorMsg() {
                                    @Override
                                    public void onFinish(Boolean synced, String errorMsg) {
                                    }
                                });
                            }
                            final boolean created = result.optBoolean(JSON_CREATED, false);
                            if (listener != null) {
                                listener.onAttendeeActivated(created);
                            }
                            if (pending != null && pending != listener) {
                                pending.onAttendeeActivated(created);
                            }
                        } else {
                            if (listener != null) {
                                listener.onFail();
                            }
                            if (pending != null && pending != listener) {
                                pending.onFail();
                            }
                        }
                    }
                }).startRequest();
    }

    /**
     * The sign-in screen was left without signing in.
     */
    public void cancelLogin() {
        final OnAttendeeActivatedListener pending = takePendingLogin();
        if (pending != null) {
            pending.onCancel();
        }
    }

    private synchronized OnAttendeeActivatedListener takePendingLogin() {
        final OnAttendeeActivatedListener pending = mPendingLogin;
        mPendingLogin = null;
        return pending;
    }

    /**
     * Ends the session: tells the server, clears the stored session (Sync.onLogout) and the web
     * cookies, then posts OnAttendeeLogout.
     */
    public void logout(Context c) {
        if (isLoggedIn(c)) {
            // the request takes the token now, before it is cleared
            ApiRequest.with(c, Settings.getString("API_attendee_logout_url")).asPost().startRequest();
        }
        final Preference pref = Sync.getPreference(Model.getPid());
        pref.remove(Sync.PREF_TOKEN);
        pref.remove(Sync.PREF_TOKEN_EXPIRES);
        pref.remove(Sync.PREF_REFRESH_TOKEN);
        pref.remove(Sync.PREF_USER_ID);
        pref.remove(Sync.PREF_USER_PERMISSIONS);
        pref.remove(Sync.PREF_USER_ROLES);
        pref.remove(Sync.PREF_USER_DATA);
        pref.remove(Sync.PREF_USER_GAME_ROLE);
        pref.remove(Sync.PREF_USER_PROFILE_EXISTS);
        pref.remove(Sync.PREF_USER_ATTENDEE_LIST_OPT_OUT);
        pref.remove(Sync.PREF_USER_SHARE_MY_SCHED_ENABLED);
        pref.remove(SessionLiveApi.PREF_LEFT_SESSIONS);
        ShareMySchedule.getInstance().forgetFriends(c);
        Sync.onLogout(c);
        com.pritelor.core.util.Util.removeAllCookies();
        mDbReadyFor = Sync.INVALID_USER_ID;
        BusProvider.post(new OnAttendeeLogout());
    }

    /**
     * Keeps the answer of the login or profile endpoints: token, attendee id, profile, permissions,
     * roles and user data.
     */
    private void storeSession(Context c, JSONObject result) {
        final String pid = Model.getPid();
        final Preference pref = Sync.getPreference(pid);
        final String token = result.optString(JSON_TOKEN, null);
        if (!TextUtils.isEmpty(token)) {
            pref.put(Sync.PREF_TOKEN, token);
            final long expiresIn = result.optLong(JSON_EXPIRES_IN, 0);
            pref.put(Sync.PREF_TOKEN_EXPIRES, expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000 : 0L);
            pref.put(Sync.PREF_REFRESH_TOKEN, result.optString(JSON_REFRESH_TOKEN, ""));
        }
        if (result.has(JSON_ATTENDEE)) {
            Sync.setUserId(c, pid, result.optLong(JSON_ATTENDEE, Sync.INVALID_USER_ID));
        }
        final JSONObject permissions = result.optJSONObject(JSON_PERMISSIONS);
        if (permissions != null) {
            pref.put(Sync.PREF_USER_PERMISSIONS, permissions.toString());
        }
        final JSONArray roles = result.optJSONArray(JSON_ROLES);
        if (roles != null) {
            pref.put(Sync.PREF_USER_ROLES, roles.toString());
        }
        if (result.has(JSON_OPT_OUT)) {
            Sync.setHasAttendeeListOptOut(c, result.optBoolean(JSON_OPT_OUT));
        }
        if (result.has(JSON_SHARE_MY_SCHEDULE)) {
            Sync.setShareMyScheduleEnabled(c, result.optBoolean(JSON_SHARE_MY_SCHEDULE));
        }
        if (result.has(JSON_GAME_ROLE)) {
            pref.put(Sync.PREF_USER_GAME_ROLE, result.optString(JSON_GAME_ROLE));
        }
        putUserData(result.optJSONObject(JSON_USER_DATA));
        final JSONObject profile = result.optJSONObject(JSON_PROFILE);
        if (profile != null) {
            putUserData(profile);
            Sync.setProfileCreated(c, pid);
        }
    }

    private static void putUserData(@Nullable JSONObject data) {
        if (data == null) {
            return;
        }
        final Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            final Object value = data.opt(key);
            Sync.setUserData(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
    }

    /**
     * Updates the database so it holds the attendee's current data, then posts OnAttendeeDbReady.
     */
    private void updateAttendeeDb(@Nullable final OnFinishListener listener) {
        new ActionDBUpdate(new AuthAction.IListener() {
            @Override
            public void complete(@NonNull AuthAction completedAction, boolean success, @Nullable AppError error) {
                final Context c = Controller.getContext();
                if (isLoggedIn(c)) {
                    if (success || getCurrentAttendee(c) != null) {
                        mDbReadyFor = getCurrentAttendeeId(c);
                    }
                    BusProvider.post(new OnAttendeeDbReady());
                }
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        }).enqueue();
    }

    /**
     * Activates the signed-in attendee's badge; posts OnAttendeeBadgeActivated on success.
     */
    public void activateBadge(Activity activity, final OnFinishListener listener) {
        final Context c = Controller.getContext();
        ApiRequest.with(c, Settings.getString("API_attendee_activate_badge_url"))
                .asPost()
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        if (success && result != null) {
                            storeSession(c, result);
                            Sync.setUserData(USER_BADGE_ACTIVATED, "true");
                            BusProvider.post(new OnAttendeeBadgeActivated());
                        }
                        listener.onFinish(success);
                    }
                }).startRequest();
    }

    /**
     * Opts the attendee back in to the attendee list.
     */
    public void optInAttendeeList(Activity activity, final OnFinishListener listener) {
        final Context c = Controller.getContext();
        ApiRequest.with(c, Settings.getString("API_attendee_list_opt_in_url"))
                .asPost()
                .withParam(JSON_OPT_OUT, false)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        if (success && result != null) {
                            Sync.setHasAttendeeListOptOut(c, result.optBoolean(JSON_OPT_OUT, false));
                            // the wall is open to the attendee again
                            SocialMessageApi.getInstance().syncAll();
                        }
                        listener.onFinish(success);
                    }
                }).startRequest();
    }

    /**
     * Replaces the profile by the one of the attendee's account on the social network.
     */
    public void importProfileFromSocialNetwork(Activity activity, SocialNetwork network, OnFinishListener listener) {
        updateProfile(Settings.getString("API_attendee_import_profile_url"), null, network, listener);
    }

    /**
     * Removes the attendee's photo.
     */
    public void removePhoto(Activity activity, OnFinishListener listener) {
        updateProfile(Settings.getString("API_attendee_photo_url"), "remove", null, listener);
    }

    /**
     * Takes the attendee's photo from the social network.
     */
    public void importPhoto(Activity activity, SocialNetwork network, OnFinishListener listener) {
        updateProfile(Settings.getString("API_attendee_photo_url"), "import", network, listener);
    }

    /**
     * Sends a profile change; the answer holds the new profile. The database is updated so the
     * attendee's page shows it, then OnAttendeeProfileUpdated is posted and the listener hears.
     */
    private void updateProfile(String url, @Nullable String action, @Nullable SocialNetwork network,
                               final OnFinishListener listener) {
        final Context c = Controller.getContext();
        ApiRequest.with(c, url)
                .asPost()
                .withParam("action", action)
                .withParam("network", network == null ? null : network.getKey())
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        if (success && result != null) {
                            storeSession(c, result);
                            updateAttendeeDb(new OnFinishListener() {
                                @Override
                                public void onFinish(Boolean dbUpdated) {
                                    BusProvider.post(new OnAttendeeProfileUpdated());
                                    listener.onFinish(true);
                                }
                            });
                        } else {
                            Log.w(TAG, "Profile update failed");
                            listener.onFinish(false);
                        }
                    }
                }).startRequest();
    }
}
