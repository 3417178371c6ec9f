/*
 * Sends festival game actions to the server for the signed-in attendee, through a lazily created
 * singleton. triggerAction checks the sign-in first, then posts the action's key as a parameter to
 * the configured URL. The caller gets nothing back.
 */
package com.selbero.azimov.game;

import android.content.Context;
import android.support.annotation.Nullable;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.Log;

import org.json.JSONObject;

/**
 * The festival game: actions the attendee does earn points, recorded by the server
 * (API_game_action_url). Only a signed-in attendee plays.
 */
public class GameApi {

    private static final String TAG = "GameApi";

    private static GameApi sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GameApi getInstance() {
        if (sInstance == null) {
            sInstance = new GameApi();
        }
        return sInstance;
    }

    /**
     * Records the action for the signed-in attendee.
     */
    public void triggerAction(final GameActionType action) {
        final Context c = Controller.getContext();
        if (!AttendeeApi.getInstance().isLoggedIn(c)) {
            // When nobody is signed in, no request is sent and the action is dropped.
            return;
        }
        ApiRequest.with(c, Settings.getString("API_game_action_url"))
                .asPost()
                .withParam("action", action.getKey())
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        if (!success) {
                            // A failed request is only logged; it is not retried and nothing
                            // reports it back.
                            Log.w(TAG, "Game action " + action.getKey() + " not recorded");
                        }
                    }
                }).startRequest();
    }
}
