package com.selbero.azimov.services;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.PrefsGlobal;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The social networks an attendee links to the account. Signing in to one is a service of the
 * server (API_social_login_url): it answers with the attendee's account on that network, which is
 * kept in Sync's external account preferences.
 */
public enum SocialNetwork {
    FACEBOOK,
    LINKEDIN;

    /** Which network the stored external account belongs to. */
    public static final String PREF_EXTER_NETWORK = "external_network";

    /**
     * @return the lower case name the settings and the server use ("facebook")
     */
    public String getKey() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * @return the network named by key (any case), or null
     */
    @Nullable
    public static SocialNetwork fromKey(@Nullable String key) {
        if (key != null) {
            for (SocialNetwork network : values()) {
                if (network.getKey().equalsIgnoreCase(key.trim())) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * @return true when the attendee is signed in to this network
     */
    public boolean isLoggedIn() {
        final Preference pref = Sync.getExtPreferences();
        return getKey().equals(pref.get(PREF_EXTER_NETWORK, null)) && pref.contains(Sync.PREF_EXTER_USER_ID);
    }

    /**
     * Signs the signed-in attendee in to this network and keeps the account.
     */
    public void login(final OnFinishListener listener) {
        final Context c = Controller.getContext();
        if (!AttendeeApi.getInstance().isLoggedIn(c)) {
            listener.onFinish(false);
            return;
        }
        ApiRequest.with(c, Settings.getString("API_social_login_url"))
                .asPost()
                .withParam("network", getKey())
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        final boolean ok = success && result != null && !TextUtils.isEmpty(result.optString("user_id"));
                        if (ok) {
                            store(result);
                        }
                        listener.onFinish(ok);
                    }
                }).startRequest();
    }

    private void store(JSONObject account) {
        final Preference pref = Sync.getExtPreferences();
        pref.put(PREF_EXTER_NETWORK, getKey());
        pref.put(Sync.PREF_EXTER_USER_ID, account.optString("user_id"));
        pref.put(Sync.PREF_EXTER_TOKEN, account.optString("token"));
        pref.put(Sync.PREF_EXTER_USER_PROFILE_EMAIL, account.optString("email"));
        pref.put(Sync.PREF_EXTER_USER_PROFILE_NAME, account.optString("name"));
        pref.put(Sync.PREF_EXTER_USER_PICTURE_URL, account.optString("picture_url"));
        final PrefsGlobal global = PrefsGlobal.getInstance();
        global.put(Sync.PREF_GLOBAL_SOCIAL_NETWORK_ID, account.optString("user_id"));
        global.put(Sync.PREF_GLOBAL_SOCIAL_NETWORK_EMAIL, account.optString("email"));
        global.put(Sync.PREF_GLOBAL_SOCIAL_NETWORK_FIRST_NAME, account.optString("first_name"));
        global.put(Sync.PREF_GLOBAL_SOCIAL_NETWORK_LAST_NAME, account.optString("last_name"));
    }
}
