/*
 * Counts friends among the users joined to a live session and reports them to
 * BeaconMessageParser.buildNotification. It reads joined serials from the JSON, finds
 * schedule-sharing friends among them, and keeps as named friends those sharing at least one event
 * in the database. Only when none share an event does it add radar users who are active favorited
 * attendees outside the friend list. Its database queries run synchronously on the calling thread.
 */
package com.selbero.azimov.pojo;

import android.database.Cursor;
import android.text.TextUtils;

import com.selbero.azimov.collection.AttendeesInSessionLive;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.userData.AttendeeFavorites;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.SqlQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class RadarFriendsCounter implements Runnable {
  final BeaconMessageParser parser;
  final JSONArray joinedUsersInfo;

  RadarFriendsCounter(BeaconMessageParser parser, JSONArray array) {
    this.parser = parser;
    this.joinedUsersInfo = array;
  }

  @Override
  public void run() {
    AttendeesInSessionLive attendeesInSessionLive = new AttendeesInSessionLive(joinedUsersInfo);
    List<String> radarAttendees = attendeesInSessionLive.getSerialsOfJoinedAttendees();

    // get friends in live
    List<Attendee> socialFriendsInRadar = ShareMySchedule.getInstance().getFriendsFrom(radarAttendees);
    // The count includes every radar friend, even those with no shared event; only messageFriends
    // names reach the alert.
    int count = socialFriendsInRadar.size();

    // check shared events
    List<Attendee> messageFriends = new ArrayList<>();
    for (int i = 0; i < socialFriendsInRadar.size(); i++) {
      Attendee attendee = socialFriendsInRadar.get(i);
      SqlQuery eventsInCommonQuery = ShareMySchedule.getInstance().getEventsInCommonQuery(attendee);
      Cursor eventsInCommonCursor = Database.getDB().query(eventsInCommonQuery);
      if (eventsInCommonCursor.getCount() > 0)
        messageFriends.add(attendee);
      eventsInCommonCursor.close();
    }

    if (messageFriends.isEmpty()) { // if no friend found yet then match favorites with radar users
      List<String> friendSerials = new ArrayList<>();
      for (Attendee friend : socialFriendsInRadar)
        friendSerials.add(friend.getUid());
      // Example: radar users 7 and 9, friend 7 with no shared event, favorites returning "9,12"
      // gives count 1 + 1 = 2 with an empty name list.
      String[] favoritedFriends = AttendeeFavorites.getActiveAttendeesNotIn(TextUtils.join(",", friendSerials)).split(",");
      for (String friendId : favoritedFriends) {
        if (radarAttendees.contains(friendId)) {
          count++;
        }
      }
    }

    // forwards count information
    parser.buildNotification(count, (List) messageFriends);
  }
}
