package com.selbero.azimov.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.Model;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.PrefsGlobal;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the preferences holding the synced user session and profile data
 */
public class Sync {

    /**
     * Invalid User Id
     */
    public static final long INVALID_USER_ID = -1;

    /**
     * QR Code Preference
     */
    public static final String PREF_QR_CODE = "pref_qr_code";

    /**
     * Original serial number preference
     */
    public static final String PREF_ORIGINAL_SERIAL = "Sync_original_serial";

    /**
     * User name preference
     */
    public static final String PREF_USERNAME = "Sync_username";

    /**
     * Password preference
     */
    public static final String PREF_PASSWORD = "Sync_password";

    /**
     * User id preference
     */
    public static final String PREF_USER_ID = "Sync_user_id";

    /**
     * User data JSON preference
     */
    public static final String PREF_USER_DATA = "Sync_user_data";

    /**
     * The role of the user in the game if they participate
     */
    public static final String PREF_USER_GAME_ROLE = "Sync_user_game_role";

    /**
     * Auth token preference
     */
    public static final String PREF_TOKEN = "Sync_token";

    /**
     * Auth token expiry preference
     */
    public static final String PREF_TOKEN_EXPIRES = "Sync_token_expires";

    /**
     * Store refresh token preference
     */
    public static final String PREF_REFRESH_TOKEN = "Sync_refresh_token";

    /**
     * Store a preference indicating whether the user has a created profile or not
     */
    public static final String PREF_USER_PROFILE_EXISTS = "Sync_user_profile_exists";

    /**
     * Current top filter
     */
    public static final String PREF_TOP_FILTER = "top_filter";

    /**
     * Store a preference indicating whether the user has opted in to Share My Schedule.
     */
    public static final String PREF_USER_SHARE_MY_SCHED_ENABLED = "Sync_user_share_my_schedule_enabled";

    /**
     * Store a preference indicating whether the user has opted out of Attendee List.
     */
    public static final String PREF_USER_ATTENDEE_LIST_OPT_OUT = "Sync_user_attendee_list_opt_out";

    /**
     * Saves the social network ID of the logged in user
     */
    public static final String PREF_GLOBAL_SOCIAL_NETWORK_ID = "Sync_social_network_id";

    /**
     * Saves the social network email of the logged in user
     */
    public static final String PREF_GLOBAL_SOCIAL_NETWORK_EMAIL = "Sync_social_network_email";

    /**
     * Saves the social network first name of the logged in user
     */
    public static final String PREF_GLOBAL_SOCIAL_NETWORK_FIRST_NAME = "Sync_social_network_first_name";

    /**
     * Saves the social network last name of the logged in user
     */
    public static final String PREF_GLOBAL_SOCIAL_NETWORK_LAST_NAME = "Sync_social_network_last_name";

    /**
     * Saves whether the user is the main authority
     */
    public static final String PREF_GLOBAL_USER_IS_MAIN_AUTHORITY = "Sync_user_is_main_authority";

    /**
     * User permissions JSON preference
     */
    public static final String PREF_USER_PERMISSIONS = "Sync_user_permissions";

    /**
     * User roles JSON preference
     */
    public static final String PREF_USER_ROLES = "Sync_user_roles";

    // ---------------------------------------------------------------------------------------------
    // Keys for preferences holding data from an external account when the feature is enabled
    // ---------------------------------------------------------------------------------------------
    public static final String PREF_EXTER_USERNAME = "external_username";
    public static final String PREF_EXTER_PASSWORD = "external_password";
    public static final String PREF_EXTER_USER_ID = "external_user_id";
    public static final String PREF_EXTER_TOKEN = "external_token";
    public static final String PREF_EXTER_REFRESH_TOKEN = "external_refresh_token";
    public static final String PREF_EXTER_TOKEN_EXPIRES = "external_token_expires";
    public static final String PREF_EXTER_USER_PROFILE_EMAIL = "external_user_profile_email";
    public static final String PREF_EXTER_USER_PROFILE_NAME = "external_user_profile_name";
    public static final String PREF_EXTER_USER_PICTURE_URL = "external_user_picture_url";
    public static final String PREF_EXTER_USER_PICTURE_BIG_URL = "external_user_picture_big_url";


    /**
     * Legacy key for the logged in state.
     */
    @Deprecated
    public static final String PREF_FAV_SYNC_IS_LOGGEDIN = "fav_sync_is_logged_in";

    // Log tag
    protected static final String TAG = "Sync";

    public static List<String> getPermissions(Context c) {
        List<String> permissions;
        // Permissions are stored as a JSON object of name to int. The default "{}" yields an empty
        // list.
        final String permissionPref = getPreference(Model.getPid()).get(PREF_USER_PERMISSIONS, "{}");
        try {
            final JSONObject permissionsJson = new JSONObject(permissionPref);
            permissions = new ArrayList<>(permissionsJson.length());
            Iterator<?> iter = permissionsJson.keys();
            while(iter.hasNext()) {
                String key = (String) iter.next();
                // Only values equal to 1 grant a permission, so {"edit":1,"view":0} returns
                // ["edit"]. optInt gives 0 for missing or non-numeric values.
                int value = permissionsJson.optInt(key);
                if(value == 1) {
                    permissions.add(key);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing auth permission", e);
            // Malformed JSON returns an immutable empty list, so callers must not add to the
            // result.
            permissions = Collections.emptyList();
        }
        return permissions;
    }

    /**
     * Get the stored user roles
     *
     * @param c Context
     * @return List of roles
     */
    @NonNull
    public static List<String> getRoles(Context c) {
        List<String> roles;
        // Roles are stored as a JSON array of strings, with "[]" when none are stored.
        final String rolesPref = getPreference(Model.getPid()).get(PREF_USER_ROLES, "[]");
        try {
            final JSONArray rolesJson = new JSONArray(rolesPref);
            roles = new ArrayList<>(rolesJson.length());
            for (int i = 0; i < rolesJson.length(); i++) {
                roles.add(rolesJson.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing auth permission", e);
            // A parse error discards any roles read so far and returns an immutable empty list.
            roles = Collections.emptyList();
        }
        return roles;
    }

    public static String getGameRole(Context c) {
        // Returns an empty string when no game role is stored.
        return getPreference(Model.getPid()).get(PREF_USER_GAME_ROLE, "");
    }

    /**
     * Verify if user has specific role
     *
     * @param role The name of the role in question
     * @return True if user has role and false otherwise
     */
    public static boolean hasRole(String role) {
        boolean hasRole = false;
        // A null role always gives false. The comparison ignores case, and roles are read from
        // preferences on every call.
        if(role != null) {
            List<String> roles = Sync.getRoles(Controller.getContext());
            for (String userRole: roles) {
                // case insensitive compare
                if(userRole.equalsIgnoreCase(role)) {
                    hasRole = true;
                    break;
                }
            }
        }
        return hasRole;
    }

    /**
     * Get the auth token
     *
     * @param c Context
     * @return The auth token
     */
    public static String getToken(Context c, String pid) {
        // Returns an empty string when no token is stored for this pid.
        return getPreference(pid).get(PREF_TOKEN, "");
    }

    /**
     * Get the auth token
     *
     * @param c Context
     * @return The auth token
     */
    public static String getToken(Context c) {
        // Passes an empty pid rather than Model.getPid(), so with multi-profile on, this may read
        // a different store than containsToken().
        return getToken(c, "");
    }

    /**
     * Clear the token stored in prefs
     * @param c ctx
     * @param pid db pid
     */
    public static void clearToken(Context c, String pid) {
        getPreference(pid).remove(PREF_TOKEN);
    }

    /**
     * Returns true if the token is available.
     *
     * @return boolean The token exists?
     */
    public static boolean containsToken() {
        // Checks only that the key exists, so a stored empty token still counts as present.
        return getPreference(Model.getPid()).contains(PREF_TOKEN);
    }

    /**
     * Get the token expires timestamp
     *
     * @param c Context
     * @return The token expires timestamp
     */
    public static long getTokenExpire(Context c, String pid) {
        // Returns 0 when no expiry is stored.
        return getPreference(pid).get(PREF_TOKEN_EXPIRES, 0l);
    }

    /**
     * Get the token expires timestamp
     *
     * @param c Context
     * @return The token expires timestamp
     */
    public static long getTokenExpire(Context c) {
        return getTokenExpire(c, "");
    }

    /**
     * Get the auth refresh token
     *
     * @param c Context
     * @return The auth refresh token
     */
    public static String getRefreshToken(Context c, String pid) {
        return getPreference(pid).get(PREF_REFRESH_TOKEN, "");
    }

    /**
     * Returns true if the token is available.
     *
     * @return boolean The token exists?
     */
    public static boolean containsToken(Context c, String pid) {
        return getPreference(pid).contains(PREF_TOKEN);
    }

    /**
     * Get the user ID for the logged in user
     *
     * @param c Context
     * @return The user ID for the logged in user
     */
    public static long getUserId(Context c, String pid) {
        // Returns INVALID_USER_ID (-1) when no id is stored.
        return getPreference(pid).get(PREF_USER_ID, INVALID_USER_ID);
    }

    /**
     * Get the users original serial number, if the user has redeemed another card
     *
     * @param c Context
     * @param pid db pid
     * @return The original serial number of the logged user
     */
    public static String getUserOriginalSerial(Context c, String pid) {
        // Returns null when the user has not redeemed another card.
        return getPreference(pid).get(PREF_ORIGINAL_SERIAL, null);
    }

    /**
     * Check if the user has a created profile
     *
     * @param c Android context
     * @param pid db pid
     * @return True if the user has created the profile
     */
    public static boolean hasProfileCreated(Context c, String pid) {
        return getPreference(pid).get(PREF_USER_PROFILE_EXISTS, false);
    }

    public static int getTopFilter() {
        // Returns -1 when no filter has been stored.
        return getPreference(Model.getPid()).get(PREF_TOP_FILTER, -1);
    }

    /**
     * Set that the user has created a profile.
     *
     * @param c Android context
     * @param pid pid
     */
    public static void setProfileCreated(Context c, String pid) {
        getPreference(pid).put(PREF_USER_PROFILE_EXISTS, true);
    }

    public static boolean isShareMyScheduleEnabled(Context c) {
        return getPreference(Model.getPid()).get(PREF_USER_SHARE_MY_SCHED_ENABLED, false);
    }

    public static void setShareMyScheduleEnabled(Context c, boolean isEnabled) {
        getPreference(Model.getPid()).put(PREF_USER_SHARE_MY_SCHED_ENABLED, isEnabled);
    }

    public static boolean hasAttendeeListOptOut(Context c) {
        return getPreference(Model.getPid()).get(PREF_USER_ATTENDEE_LIST_OPT_OUT, false);
    }

    public static void setHasAttendeeListOptOut(Context c, boolean hasAttendeeListOptOut) {
        getPreference(Model.getPid()).put(PREF_USER_ATTENDEE_LIST_OPT_OUT, hasAttendeeListOptOut);
    }

    /**
     * Returns shared preferences instance
     *
     * @param c Context
     * @param pid db pid
     * @return Shared preferences
     */
    public static SharedPreferences getSharedPrefs(Context c, String pid) {
        return getPreference(pid).getSharedPrefs();
    }

    /**
     * Helper method that directly saves the user Id in the currently selected preference.
     *
     * @param c      Context
     * @param pid    parameter
     * @param userId userId
     * @return Always true
     */
    public static boolean setUserId(Context c, String pid, long userId) {
        // Always returns true, whatever the put does.
        getPreference(pid).put(PREF_USER_ID, userId);
        return true;
    }


    /**
     * Helper method that returns the currently preference for the token.
     * On a multi-profile conference this will return the Prefs instance, if the profile is added
     * on a single instance conference this returns the PrefsGlobal instance.
     *
     * @param c Context
     * @return The returned preference
     */
    public static Preference getPreference(Context c) {
        return getPreference(Model.getPid());
    }

    /**
     * Helper method that returns the currently preference for the token.
     * On a multi-profile conference this will return the Prefs instance, if the profile is added
     * on a single instance conference this returns the PrefsGlobal instance.
     *
     * @param pid parameter
     * @return The returned preference
     */
    public static Preference getPreference(String pid) {
        // CONFIG_attendee_multi_profile picks the store. When it is off, pid is ignored and every
        // pid shares the global store.
        final Context ctx = Controller.getContext();
        if (ctx.getResources().getBoolean(R.bool.CONFIG_attendee_multi_profile)) {
            return Prefs.getInstance(ctx, pid);
        } else {
            return PrefsGlobal.getInstance();
        }
    }

    /**
     * Helper method that returns the currently preference used to store data for an external account
     * when the feature is enabled.
     *
     * @return The returned preference
     */
    public static Preference getExtPreferences() {
        // Uses its own flag, CONFIG_attendee_multi_external_account, and always the current
        // Model.getPid(), independent of getPreference.
        final Context ctx = Controller.getContext();
        if (ctx.getResources().getBoolean(R.bool.CONFIG_attendee_multi_external_account)) {
            return Prefs.getInstance(ctx, Model.getPid());
        } else {
            return PrefsGlobal.getInstance();
        }
    }

    public static boolean containsExtUserId(Context c) {
        return Sync.getExtPreferences().contains(Sync.PREF_EXTER_USER_ID);
    }

    /**
     * Clears the stored user data on logout
     *
     * @param c Android context
     */
    public static void onLogout(Context c) {
        // Profile prefs are cleared first, then the external account keys are removed from
        // whichever store getExtPreferences selects.
        Prefs.clear();
        Prefs.reset();

        // remove the logged in data of the external account
        Preference pref = Sync.getExtPreferences();
        // Every external key is removed here, the refresh token, its expiry and the big picture
        // URL included.
        pref.remove(Sync.PREF_EXTER_USERNAME);
        pref.remove(Sync.PREF_EXTER_PASSWORD);
        pref.remove(Sync.PREF_EXTER_USER_ID);
        pref.remove(Sync.PREF_EXTER_TOKEN);
        pref.remove(Sync.PREF_EXTER_REFRESH_TOKEN);
        pref.remove(Sync.PREF_EXTER_TOKEN_EXPIRES);
        pref.remove(Sync.PREF_EXTER_USER_PROFILE_EMAIL);
        pref.remove(Sync.PREF_EXTER_USER_PROFILE_NAME);
        pref.remove(Sync.PREF_EXTER_USER_PICTURE_URL);
        pref.remove(Sync.PREF_EXTER_USER_PICTURE_BIG_URL);

        // With the db picker on, or when login is not needed at start, only the two social network
        // keys are dropped from the global store. Otherwise the global store is wiped entirely.
        if (c.getResources().getBoolean(R.bool.CONFIG_multi_db_picker)
                || !c.getResources().getBoolean(R.bool.needs_login_on_app_start)) {
            PrefsGlobal.getInstance().remove(Sync.PREF_GLOBAL_SOCIAL_NETWORK_ID);
            PrefsGlobal.getInstance().remove(Sync.PREF_GLOBAL_SOCIAL_NETWORK_EMAIL);
        } else {
            // commit() writes synchronously, so the global file is already empty before the
            // instance is reset.
            PrefsGlobal.getInstance().getSharedPrefs().edit().clear().commit();
            PrefsGlobal.resetInstance();
        }
    }


    /**
     * Helper method that returns the data for user from preferences
     *
     * @param c       Context
     * @param dataKey String
     */
    public static String getUserData(Context c, String dataKey) {
        String result = "";
        // User data is one JSON object stored as a string under PREF_USER_DATA.
        String profileDataString = Sync.getPreference(c).get(PREF_USER_DATA, "{}");
        try {
            JSONObject profileDataJSON = new JSONObject(profileDataString);
            // optString returns an empty string for a missing key. Malformed stored JSON also
            // yields an empty string.
            result = profileDataJSON.optString(dataKey);
        } catch (JSONException ex) {
            Log.e(TAG, "needsBadgeActivation", ex);
        }

        return result;
    }

    /**
     * Helper method that saves the data for user in preferences
     *
     * @param dataKey   String
     * @param dataValue String
     */
    public static void setUserData(String dataKey, String dataValue) {
        // This is a read-modify-write of the whole JSON blob, so other keys are kept. If the
        // stored JSON is malformed, nothing is written and the new value is lost.
        Context c = Controller.getContext();
        String profileDataString = Sync.getPreference(c).get(PREF_USER_DATA, "{}");
        try {
            JSONObject profileDataJSON = new JSONObject(profileDataString);
            profileDataJSON.put(dataKey, dataValue);
            Sync.getPreference(c).put(PREF_USER_DATA, profileDataJSON.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "needsBadgeActivation", ex);
        }
    }

    /**
     * Retrieve the stored QR code string
     * @return QR code string
     */
    public static String getQRCode() {
        // Reads Prefs.getInstance() directly instead of getPreference, so the multi-profile flag
        // is not consulted here.
        return Prefs.getInstance().get(PREF_QR_CODE, "");
    }

}
