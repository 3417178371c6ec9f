package com.selbero.azimov.services;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live presence in a session (the radar): the signed-in attendee joins the session they are at,
 * can leave it (make me invisible), and the radar lists who is in it.
 * <p>
 * The session of a call is the object passed, except for an attendee (the radar's own user row):
 * then it is the session last joined or shown on the radar.
 */
public class SessionLiveApi {

    private static final String TAG = "SessionLiveApi";

    public interface OnGetRadarUsersListener {
        /**
         * @param joinedUsersInfo the users in the session, <code>[{"attendee":"12",...}]</code>
         */
        void onSuccess(JSONArray joinedUsersInfo);

        void onFail();
    }

    private static SessionLiveApi sInstance;

    /** The sessions the attendee left, comma separated ids (session preferences). */
    static final String PREF_LEFT_SESSIONS = "session_live_left";

    private String mCurrentSessionId;

    public static synchronized SessionLiveApi getInstance() {
        if (sInstance == null) {
            sInstance = new SessionLiveApi();
        }
        return sInstance;
    }

    /**
     * @return the session id the server knows the object by: its uid
     */
    @Nullable
    public static String getSessionIdByDataObject(DataObject dataObject) {
        return dataObject == null ? null : dataObject.getUid();
    }

    @Nullable
    private synchronized String sessionFor(DataObject dataObject) {
        if (dataObject == null || dataObject.isType("attendee")) {
            return mCurrentSessionId;
        }
        mCurrentSessionId = getSessionIdByDataObject(dataObject);
        return mCurrentSessionId;
    }

    /**
     * Puts the signed-in attendee in the session.
     */
    public void joinSession(DataObject dataObject) {
        final String sessionId = sessionFor(dataObject);
        setLeft(sessionId, false);
        send("API_session_live_join_url", sessionId);
    }

    /**
     * Takes the signed-in attendee out of the session; hasLeftSession is then true.
     */
    public void leaveSession(DataObject dataObject) {
        final String sessionId = sessionFor(dataObject);
        setLeft(sessionId, true);
        send("API_session_live_leave_url", sessionId);
    }

    public synchronized boolean hasLeftSession(DataObject dataObject) {
        final String sessionId = dataObject == null || dataObject.isType("attendee")
                ? mCurrentSessionId : getSessionIdByDataObject(dataObject);
        return sessionId != null && leftSessions().contains(sessionId);
    }

    private static Set<String> leftSessions() {
        final String csv = Sync.getPreference(Controller.getContext()).get(PREF_LEFT_SESSIONS, "");
        return new HashSet<>(Arrays.asList(TextUtils.split(csv, ",")));
    }

    private synchronized void setLeft(String sessionId, boolean left) {
        if (sessionId == null) {
            return;
        }
        final Set<String> sessions = leftSessions();
        if (left ? sessions.add(sessionId) : sessions.remove(sessionId)) {
            Sync.getPreference(Controller.getContext()).put(PREF_LEFT_SESSIONS, TextUtils.join(",", sessions));
        }
    }

    private void send(String urlKey, final String sessionId) {
        final Context c = Controller.getContext();
        if (TextUtils.isEmpty(sessionId) || !AttendeeApi.getInstance().isLoggedIn(c)) {
            return;
        }
        ApiRequest.with(c, Settings.getString(urlKey))
                .asPost()
                .withParam("session", sessionId)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        if (!success) {
                            Log.w(TAG, "Session " + sessionId + " was not updated");
                        }
                    }
                }).startRequest();
    }

    /**
     * Lists the users in the session; the listener hears off the UI thread.
     */
    public void getRadarUsers(String sessionId, final OnGetRadarUsersListener listener) {
        synchronized (this) {
            mCurrentSessionId = sessionId;
        }
        ApiRequest.with(Controller.getContext(), Settings.getString("API_session_live_users_url"))
                .asGet()
                .withParam("session", sessionId)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        final JSONArray users = result == null ? null : result.optJSONArray("users");
                        if (success && users != null) {
                            listener.onSuccess(users);
                        } else {
                            listener.onFail();
                        }
                    }
                }).startRequest();
    }
}
