/*
 * Fills the radar list of one session with sections of people. onViewCreated resolves the session
 * from the Nav and shows a message instead of the list when no attendee is signed in or no session
 * is found. Otherwise it loads the session's speakers from the local database straight into
 * RadarAdapter, joins the session unless the attendee left it, and asks SessionLiveApi for the
 * radar users. loadRadarUsers splits the joined attendees into social friends, favourited
 * attendees and the rest, and sets those three sections on the adapter through Util.runOnUiThread.
 * A failed request shows the unavailable message.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.adapter.RadarAdapter;
import com.selbero.azimov.collection.AttendeesInSessionLive;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live radar of a session (/radar, the Nav's serial is the session): the signed-in attendee
 * first, then the session's speakers, social friends, favourited attendees and the other
 * attendees present, as the session's radar users list them.
 */
public class Radar_F extends Azimov_F {

    /**
     * The session shown: the Nav's object, or else an event built from the Nav's serial.
     */
    private DataObject mSession;
    /**
     * Stays null when the screen stops at a message, and then no radar users are requested.
     */
    private RadarAdapter mRadarAdapter;
    private TextView mMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.rv_radar);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        layout.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMessage = new TextView(getActivity());
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setVisibility(View.GONE);
        layout.addView(mMessage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String serial = getNav().getSerial();
        mSession = getNav().getObj();
        // An object passed in the Nav takes precedence over the serial, which is read as an event
        // serial.
        if (mSession == null && !TextUtils.isEmpty(serial)) {
            mSession = DataObject.create("event", Long.parseLong(serial));
        }
        // The login check comes first, so a signed-out user sees the login message even when the
        // session is missing.
        if (!AttendeeApi.getInstance().isLoggedIn(getApplicationContext())) {
            showMessage(R.string.radar_login_needed);
            return;
        }
        if (mSession == null) {
            showMessage(R.string.radar_unavailable);
            return;
        }
        mRadarAdapter = new RadarAdapter(getActivity());
        ((RecyclerView) view.findViewById(R.id.rv_radar)).setAdapter(mRadarAdapter);
        // Speakers come from the local database and are set at once, while the other sections wait
        // for the server's answer.
        mRadarAdapter.setSpeakers(loadSpeakers());

        // The make-me-visible switch is on unless the attendee left this session
        if (!SessionLiveApi.getInstance().hasLeftSession(mSession)) {
            SessionLiveApi.getInstance().joinSession(mSession);
        }
        loadRadarUsers();
    }

    private void showMessage(int resId) {
        mMessage.setText(resId);
        mMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server who is in the session, then sorts them into the radar's sections
     */
    private void loadRadarUsers() {
        SessionLiveApi.getInstance().getRadarUsers(SessionLiveApi.getSessionIdByDataObject(mSession), new SessionLiveApi.OnGetRadarUsersListener() {
            @Override
            public void onSuccess(JSONArray joinedUsersInfo) {
                final List<String> serials = new ArrayList<String>(new AttendeesInSessionLive(joinedUsersInfo).getSerialsOfJoinedAttendees());
                // The signed-in attendee's own serial is removed from the joined list so it lands
                // in none of the sections below.
                serials.remove(String.valueOf(AttendeeApi.getInstance().getCurrentAttendeeId()));

                final ArrayList<DataObject> friends = new ArrayList<DataObject>();
                List<String> friendSerials = new ArrayList<String>();
                // Friends are those joined attendees that ShareMySchedule returns, and their
                // serials are collected to keep them out of the other two sections.
                for (Attendee friend : ShareMySchedule.getInstance().getFriendsFrom(serials)) {
                    friends.add(friend);
                    friendSerials.add(String.valueOf(friend.serial()));
                }

                // The favourites are fetched with the friends excluded, then split from one
                // comma-joined string into serials for the membership tests below.
                List<String> favoritedSerials = Arrays.asList(
                        AttendeeFavorites.getActiveAttendeesNotIn(TextUtils.join(",", friendSerials)).split(","));
                final ArrayList<DataObject> favorited = new ArrayList<DataObject>();
                final ArrayList<DataObject> attendees = new ArrayList<DataObject>();
                // Each remaining joined serial goes to at most one section. A friend is skipped, a
                // serial with no local attendee is dropped, a favourite goes to favorited and
                // anything else goes to attendees. Example: joined 3, 5 and 8 with 5 a friend and
                // 8 a favourite gives friends [5], favorited [8] and attendees [3].
                for (String serial : serials) {
                    if (friendSerials.contains(serial)) {
                        continue;
                    }
                    DataObject attendee = DataObject.create("attendee", Long.parseLong(serial));
                    if (attendee == null || !attendee.exist()) {
                        continue;
                    }
                    if (favoritedSerials.contains(serial)) {
                        favorited.add(attendee);
                    } else {
                        attendees.add(attendee);
                    }
                }
                // The three lists are complete before this task is posted, and after that the task
                // is the only code that reads them.
                Util.runOnUiThread(Radar_F.this, new Runnable() {
                    @Override
                    public void run() {
                        mRadarAdapter.setSocialFriends(friends);
                        mRadarAdapter.setFavorited(favorited);
                        mRadarAdapter.setAttendees(attendees);
                    }
                });
            }

            @Override
            public void onFail() {
                // On failure the message is laid over whatever the list already shows, including
                // the speakers.
                Util.runOnUiThread(Radar_F.this, new Runnable() {
                    @Override
                    public void run() {
                        showMessage(R.string.radar_unavailable);
                    }
                });
            }
        });
    }

    /**
     * The session's speakers (index entries taking part in the event, sponsors left out)
     */
    private ArrayList<DataObject> loadSpeakers() {
        ArrayList<DataObject> speakers = new ArrayList<DataObject>();
        // Speakers are index entries linked to this event through event_type_event. The LEFT JOIN
        // keeps entries with no category, and IFNULL lets them pass the <> 'Sponsors' test,
        // because comparing NULL with <> would drop the row. Results are ordered by sort_order,
        // then name.
        Cursor cursor = DataObject.query("SELECT event_type.serial FROM event_type JOIN event_type_event"
                + " ON event_type_event.event_type = event_type.serial LEFT JOIN event_type_category ON event_type_category.serial = event_type.category"
                + " WHERE event_type_event.event = ? AND IFNULL(event_type_category.name, '') <> ?"
                + " ORDER BY event_type.sort_order, event_type.name", String.valueOf(mSession.serial()), "Sponsors");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DataObject speaker = DataObject.create("event_type", cursor.getLong(0));
                    // Rows for which DataObject.create returns null are left out.
                    if (speaker != null) {
                        speakers.add(speaker);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return speakers;
    }
}
