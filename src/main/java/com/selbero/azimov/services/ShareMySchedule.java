package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.DataObjectStatus;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.OnFinishListenerWithErrorMsg;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.util.SqlQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share my schedule: the attendee shares their favourite events with their friends on the chosen
 * social network (CONFIG_share_my_schedule_social_network) and sees which events the friends go
 * to. sync() sends the own favourites and receives the friends' events; they are kept in the
 * session's preferences.
 */
public class ShareMySchedule {

    private static final String PREF_FILTER = "share_my_schedule_filter";
    private static final String PREF_FRIENDS = "share_my_schedule_friends";

    private static ShareMySchedule sInstance;

    /** Friend attendee serial -> the serials of the events they go to, as read from mFriendsJson. */
    private Map<String, Set<Long>> mFriends;
    private String mFriendsJson;

    public static synchronized ShareMySchedule getInstance() {
        if (sInstance == null) {
            sInstance = new ShareMySchedule();
        }
        return sInstance;
    }

    public static ShareMySchedule getInstance(Context context) {
        return getInstance();
    }

    /**
     * @return true when the feature is configured and the signed-in attendee shares their schedule
     * (the account's choice, from the session or setSharing)
     */
    public static boolean isEnabled(Context c) {
        return Settings.getBoolean("CONFIG_share_my_schedule_enabled", false) && Sync.isShareMyScheduleEnabled(c)
                && AttendeeApi.getInstance().isLoggedIn(c);
    }

    /**
     * @return true when the schedule shows only the events friends go to
     */
    public static boolean isFilterOn(Context c) {
        return Sync.getPreference(c).get(PREF_FILTER, false);
    }

    public static void setFilter(Context c, boolean on) {
        Sync.getPreference(c).put(PREF_FILTER, on);
    }

    /**
     * @return the configured network, or null for none or an unknown one
     */
    @Nullable
    public static SocialNetwork getChosenSocialNetwork() {
        return SocialNetwork.fromKey(Settings.getString("CONFIG_share_my_schedule_social_network"));
    }

    /**
     * @return the resource "baseName_network" (e.g. eventsfilters_friends_descr_linkedin), else
     * "baseName", else 0
     */
    public static int getResourceIdForChosenSocialNetwork(Context c, String defType, String baseName) {
        final SocialNetwork network = getChosenSocialNetwork();
        int id = 0;
        if (network != null) {
            id = c.getResources().getIdentifier(baseName + "_" + network.getKey(), defType, c.getPackageName());
        }
        if (id == 0) {
            id = c.getResources().getIdentifier(baseName, defType, c.getPackageName());
        }
        return id;
    }

    @NonNull
    private synchronized Map<String, Set<Long>> friends() {
        final String json = Sync.getPreference(Controller.getContext()).get(PREF_FRIENDS, "[]");
        if (mFriends == null || !json.equals(mFriendsJson)) {
            mFriends = parseFriends(json);
            mFriendsJson = json;
        }
        return mFriends;
    }

    private static Map<String, Set<Long>> parseFriends(String json) {
        final Map<String, Set<Long>> friends = new LinkedHashMap<>();
        try {
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject friend = array.getJSONObject(i);
                final Set<Long> events = new LinkedHashSet<>();
                final JSONArray eventArray = friend.optJSONArray("events");
                if (eventArray != null) {
                    for (int j = 0; j < eventArray.length(); j++) {
                        events.add(eventArray.getLong(j));
                    }
                }
                friends.put(friend.getString("attendee"), events);
            }
        } catch (JSONException e) {
            friends.clear();
        }
        return friends;
    }

    /**
     * @return the serials of the events any friend goes to
     */
    public synchronized Long[] getAllEventSerials() {
        final Set<Long> serials = new LinkedHashSet<>();
        for (Set<Long> events : friends().values()) {
            serials.addAll(events);
        }
        return serials.toArray(new Long[serials.size()]);
    }

    /**
     * @return how many friends go to the event
     */
    public synchronized int getFriendsCountByEvent(long eventSerial) {
        int count = 0;
        for (Set<Long> events : friends().values()) {
            if (events.contains(eventSerial)) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param attendeeSerials attendee serials, e.g. the users on the radar
     * @return the friends among them
     */
    public synchronized List<Attendee> getFriendsFrom(List<String> attendeeSerials) {
        final List<Attendee> result = new ArrayList<>();
        for (String serial : attendeeSerials) {
            if (friends().containsKey(serial)) {
                result.add(new Attendee(Long.parseLong(serial)));
            }
        }
        return result;
    }

    /**
     * @return the query of the events that are the attendee's own favourites and that the friend
     * goes to, by start time: column 0 is the event serial, then every event column
     */
    public synchronized SqlQuery getEventsInCommonQuery(Attendee friend) {
        final SqlQuery query = new SqlQuery();
        query.sqlAppend("SELECT event.serial, event.* FROM event WHERE event.serial IN "
                + "(SELECT serial FROM favorite WHERE type = ? AND degree > 0) AND ", "event");
        return appendFriendEvents(query, friend);
    }

    /**
     * @return the query of the events the friend goes to, by start time: column 0 is the event
     * serial, then every event column
     */
    public synchronized SqlQuery getFriendScheduleQuery(Attendee friend) {
        final SqlQuery query = new SqlQuery();
        query.sqlAppend("SELECT event.serial, event.* FROM event WHERE ");
        return appendFriendEvents(query, friend);
    }

    private SqlQuery appendFriendEvents(SqlQuery query, Attendee friend) {
        final Set<Long> events = friends().get(String.valueOf(friend.serial()));
        query.sqlAppend("event.serial IN (");
        if (events == null || events.isEmpty()) {
            query.sqlAppend("NULL");
        } else {
            String sep = "";
            for (Long serial : events) {
                query.sqlAppend(sep + "?", serial);
                sep = ",";
            }
        }
        query.sqlAppend(") ORDER BY event.time_start");
        return query;
    }

    /**
     * Drops the friends kept for the session (sign-out).
     */
    void forgetFriends(Context c) {
        Sync.getPreference(c).remove(PREF_FRIENDS);
    }

    /**
     * Sends the own favourite events (when sharing) and receives the friends' events.
     */
    public void sync(final OnFinishListenerWithErrorMsg listener) {
        final Context c = Controller.getContext();
        if (!AttendeeApi.getInstance().isLoggedIn(c)) {
            listener.onFinish(false, "Not signed in");
            return;
        }
        final boolean share = Sync.isShareMyScheduleEnabled(c);
        final JSONArray events = new JSONArray();
        if (share) {
            final Cursor cursor = DataObject.query("SELECT serial FROM favorite WHERE type = ? AND degree > 0", "event");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        events.put(cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        final SocialNetwork network = getChosenSocialNetwork();
        ApiRequest.with(c, Settings.getString("API_share_my_schedule_url"))
                .asPost()
                .withParam("network", network == null ? null : network.getKey())
                .withParam("share", share)
                .withParam("events", events)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        final JSONArray friends = result == null ? null : result.optJSONArray("friends");
                        if (success && friends != null) {
                            final JSONArray kept = share ? friends : new JSONArray();
                            Sync.getPreference(c).put(PREF_FRIENDS, kept.toString());
                            // rows redraw their friends counts (the schedule's loaders reload on a data change)
                            DataObjectStatus.notifyChanged(null);
                            Database.notifyChanged();
                            listener.onFinish(true, null);
                        } else {
                            listener.onFinish(false, "Share my schedule sync failed");
                        }
                    }
                }).startRequest();
    }
}
