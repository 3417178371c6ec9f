/*
 * Keeps the social wall's messages in one process-wide instance and refreshes them with two server
 * calls. pull replaces the whole kept list with the server's list, and post adds the one message
 * the server sends back. Both sort the new list newest first, swap mMessages under the instance
 * lock, post SocialMessagesUpdated, and then report to the optional listener through finish. This
 * class never changes a stored list in place: each update builds a new list and swaps the
 * reference, so a list already returned by getMessages keeps its contents.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.SocialMessagesUpdated;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The attendees' social wall. It keeps the messages of API_social_messages_url, newest first, as
 * the server sends them: {"serial", "attendee", "attendee_name", "attendee_picture_url", "text",
 * "picture_url", "tags": ["tag serial", ...], "created": "YYYY-MM-DD HH:MM:SS"}.
 * SocialMessagesUpdated is posted whenever they changed.
 */
public class SocialMessageApi {

    private static final String TAG = "SocialMessageApi";

    private static SocialMessageApi sInstance;

    /**
     * Starts empty, so getMessages called before any successful pull returns an empty list, not
     * null.
     */
    private List<JSONObject> mMessages = new ArrayList<>();

    /**
     * Synchronized on the class so that two threads calling at once cannot each create an
     * instance.
     */
    public static synchronized SocialMessageApi getInstance() {
        if (sInstance == null) {
            sInstance = new SocialMessageApi();
        }
        return sInstance;
    }

    /**
     * Fetches every message of the wall.
     */
    public void syncAll() {
        pull(null);
    }

    /**
     * Fetches the wall's messages; they replace the kept ones. Only for an attendee on the list:
     * an update would hide the wall's opt-in prompt.
     *
     * @param listener hears the outcome off the UI thread, may be null
     */
    public void pull(@Nullable final OnFinishListener listener) {
        final Context c = Controller.getContext();
        // Without the attendee-list permission no request is sent: the listener hears failure and
        // the kept messages stay as they were.
        if (!AttendeeApi.getInstance().hasAttendeeListPermission(c)) {
            finish(listener, false);
            return;
        }
        ApiRequest.with(c, Settings.getString("API_social_messages_url"))
                .asGet()
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        // A missing or non-array "messages" key counts as failure even when the
                        // request itself succeeded, and the kept list is left untouched.
                        final JSONArray array = result == null ? null : result.optJSONArray("messages");
                        final boolean ok = success && array != null;
                        if (ok) {
                            final List<JSONObject> messages = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                // optJSONObject gives null for entries that are not objects; those
                                // are skipped and the rest of the pull still succeeds.
                                final JSONObject message = array.optJSONObject(i);
                                if (message != null) {
                                    messages.add(message);
                                }
                            }
                            sortNewestFirst(messages);
                            // Only the reference swap is locked, because parsing and sorting work
                            // on a local list that no other thread can see yet.
                            synchronized (SocialMessageApi.this) {
                                mMessages = messages;
                            }
                            BusProvider.post(new SocialMessagesUpdated());
                        }
                        finish(listener, ok);
                    }
                }).startRequest();
    }

    /**
     * Sends a new message; once the server has it, it is kept and SocialMessagesUpdated posted.
     */
    public void post(String text, @Nullable final OnFinishListener listener) {
        final Context c = Controller.getContext();
        // Null or empty text and a signed-out attendee both fail at once, without a request.
        if (TextUtils.isEmpty(text) || !AttendeeApi.getInstance().isLoggedIn(c)) {
            finish(listener, false);
            return;
        }
        ApiRequest.with(c, Settings.getString("API_social_messages_post_url"))
                .asPost()
                .withParam("text", text)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        final JSONObject message = result == null ? null : result.optJSONObject("message");
                        final boolean ok = success && message != null;
                        if (ok) {
                            // Copying, adding, sorting and swapping all happen under one lock, so
                            // this update cannot interleave with the swap in pull.
                            synchronized (SocialMessageApi.this) {
                                final List<JSONObject> messages = new ArrayList<>(mMessages);
                                messages.add(message);
                                sortNewestFirst(messages);
                                mMessages = messages;
                            }
                            BusProvider.post(new SocialMessagesUpdated());
                        }
                        finish(listener, ok);
                    }
                }).startRequest();
    }

    /**
     * @return the kept messages, newest first
     */
    public synchronized List<JSONObject> getMessages() {
        return mMessages;
    }

    private static void sortNewestFirst(List<JSONObject> messages) {
        Collections.sort(messages, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                // The "created" strings are compared as text, which matches time order for the
                // fixed-width "YYYY-MM-DD HH:MM:SS" form. Comparing b to a gives descending order,
                // and a message without "created" gets "" and sorts last.
                final int byTime = b.optString("created").compareTo(a.optString("created"));
                // Equal times fall back to the serial, larger first: two messages with the same
                // created value and serials 7 and 9 put 9 ahead.
                return byTime != 0 ? byTime : Long.compare(b.optLong("serial"), a.optLong("serial"));
            }
        });
    }

    /**
     * Every failed path (no permission, empty text, signed out, server failure) logs one warning
     * here, whether or not a listener was given.
     */
    private static void finish(@Nullable OnFinishListener listener, boolean success) {
        if (!success) {
            Log.w(TAG, "Social messages not updated");
        }
        if (listener != null) {
            listener.onFinish(success);
        }
    }
}
