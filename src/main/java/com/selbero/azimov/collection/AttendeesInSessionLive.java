package com.selbero.azimov.collection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees present in a live session, as the radar users endpoint lists them:
 * <code>[{"attendee":"12", ...}, ...]</code>.
 */
public class AttendeesInSessionLive {

    public static final String JSON_ATTENDEE = "attendee";

    private final List<String> mSerials = new ArrayList<>();

    public AttendeesInSessionLive(JSONArray joinedUsersInfo) {
        if (joinedUsersInfo != null) {
            for (int i = 0; i < joinedUsersInfo.length(); i++) {
                JSONObject user = joinedUsersInfo.optJSONObject(i);
                String serial = user != null ? user.optString(JSON_ATTENDEE, null) : null;
                if (serial != null && !mSerials.contains(serial)) {
                    mSerials.add(serial);
                }
            }
        }
    }

    /**
     * @return the serials of the attendees in the session, each once, in the server's order
     */
    public List<String> getSerialsOfJoinedAttendees() {
        return mSerials;
    }
}
