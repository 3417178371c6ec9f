/*
 * Turns a beacon action into an in-app alert or navigation posted through ReplaceInfoUtil.
 * createMessage stores the action and its nav object, then picks a path. A smart message with an
 * object joins the live session. For a logged-in attendee it then chains a favorites sync, a
 * radar-user fetch and, with LinkedIn logged in, a schedule-sharing sync, before
 * RadarFriendsCounter calls back buildNotification. The not-logged-in path, the radar-fetch
 * failure and a count of zero or less fall back to sendInAppNotifEvent.
 */
package com.selbero.azimov.pojo;

import android.text.TextUtils;

import com.pritelor.core.model.Attendee;
import com.pritelor.core.model.DataObject;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.beacons.BeaconAction;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.interfaces.OnFinishListenerWithErrorMsg;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.LinkedIn;
import com.selbero.azimov.services.SessionLiveApi;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.net.URI;
import java.util.List;

import org.json.JSONArray;

public class BeaconMessageParser {

  private BeaconAction mAction;
  private DataObject mDataObject;

  public void createMessage(BeaconAction action) {
    mAction = action;
    if (mAction.getNav() != null) {
      mDataObject = mAction.getNav().getObj();
    }
    // A smart message without a nav object cannot be tied to a session, so it is shown as a plain
    // beacon message.
    if (mAction.isSmartMessage() && mDataObject != null) {
      handleSmartNotification();
    } else {
      sendInAppNotifEvent();
    }
  }

  private void handleSmartNotification() {
    SessionLiveApi.getInstance().joinSession(mDataObject);

    if (AttendeeApi.getInstance().isLoggedIn()) { // check if logged in
      // The success flag is ignored: radar users are fetched whether or not the favorites sync
      // succeeded.
      FavoriteSyncApi.getInstance().syncFavorites(new OnFinishListener() {
        @Override
        public void onFinish(Boolean success) {
          SessionLiveApi.getInstance().getRadarUsers(getSessionId(), new SessionLiveApi.OnGetRadarUsersListener() {
            @Override
            public void onSuccess(JSONArray joinedUsersInfo) {
              if (!LinkedIn.isLoggedIn()) {
                runAfterNetworkCalls(joinedUsersInfo);
              } else {
                // Friend data is synced first; the counter runs after the sync whatever its
                // outcome, so errorMsg is not inspected.
                ShareMySchedule.getInstance().sync(new OnFinishListenerWithErrorMsg() {
                  @Override
                  public void onFinish(Boolean success, String errorMsg) {
                    runAfterNetworkCalls(joinedUsersInfo);
                  }
                });
              }
            }

            @Override
            public void onFail() {
              sendInAppNotifEvent();
            }
          });
        }
      });
    } else {
      sendInAppNotifEvent();
    }
  }

  private void runAfterNetworkCalls(JSONArray joinedUsersInfo) {
    // Already off the UI thread (network callback), so the counter's queries run here.
    new RadarFriendsCounter(this, joinedUsersInfo).run();
  }

  private String getSessionId() {
    return SessionLiveApi.getSessionIdByDataObject(mDataObject);
  }

  /**
   * Called back by RadarFriendsCounter; the alert shows the count text, then one attendee name per
   * line, and deep-links to the beacon's URL with the configurable title.
   */
  protected void buildNotification(int count, List<Attendee> attendeesWithInTime) {
    // Nobody known is present: the beacon's own message is shown instead.
    if (count <= 0) {
      sendInAppNotifEvent();
      return;
    }
    StringBuilder message = new StringBuilder(Controller.getContext().getString(R.string.beacon_friends_present, count));
    for (Attendee attendee : attendeesWithInTime) {
      message.append('\n').append(attendee.getName());
    }
    Nav nav = new Nav("/alert");
    nav.setAlertNav(mAction.getDeeplinkUrl());
    nav.setAlertMessage(message.toString());
    nav.setAlertTitle(Settings.getString("SEMANTICS_beacon_notification_title", Controller.getContext().getString(R.string.beacon_notification_title)));
    nav.setAlertBackgroundEnabled(mAction.isBackgroundModeEnabled());
    ReplaceInfoUtil.post(nav);
  }

  private void sendInAppNotifEvent() {
    Nav curNav = new Nav(URI.create(mAction.getDeeplinkUrl()));
    // Favorite deep links are posted directly as navigation; other links become an alert only when
    // the beacon carries message text, otherwise nothing is posted.
    if (curNav.getPath().equals("/favorite")) {
      ReplaceInfoUtil.post(curNav);
    } else if (!TextUtils.isEmpty(mAction.getMessage())) {
      Nav nav = new Nav("/alert");
      nav.setAlertNav(mAction.getDeeplinkUrl());
      nav.setAlertMessage(mAction.getMessage());
      nav.setAlertTitle(Settings.getString("SEMANTICS_beacon_notification_title", Controller.getContext().getString(R.string.beacon_notification_title)));
      nav.setAlertBackgroundEnabled(mAction.isBackgroundModeEnabled());
      ReplaceInfoUtil.post(nav);
    }
  }
}
