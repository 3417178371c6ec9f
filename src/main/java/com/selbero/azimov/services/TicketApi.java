/*
 * Caches ticket status per id, loaded from the tickets-availability URL in Settings. A call to
 * updateTicketStatus passes through canSync, which allows one request per sync window. The
 * callback turns the "schedule" array into a new map, and a Runnable on the UI thread installs it
 * and posts TicketStatusUpdate. getStatusFor answers from the installed map, so its results change
 * only after that event.
 */
package com.selbero.azimov.services;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.TicketStatusUpdate;
import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.util.Util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketApi {

    private static final String JSON_SCHEDULE = "schedule";
    private static final String JSON_ID = "id";
    private static final String JSON_PICTURE_URL = "detail_picture_url";
    private static final String JSON_TITLE = "title";
    private static final String JSON_COLOR = "color";
    private static final String JSON_URL = "url";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TicketApi instance;

    /**
     * Swapped wholesale on each successful load, so it reflects only the most recent response.
     */
    private HashMap<String, TicketStatus> mTicketMap;
    private String mTicketUrl;
    /**
     * Stays -1 until the first allowed sync, so the first canSync check succeeds.
     */
    private long mLastSyncTime;
    private long mSyncWindowSeconds;

    public static TicketApi getInstance() {
        if (instance == null) {
            instance = new TicketApi();
        }
        return instance;
    }

    public TicketApi() {
        mTicketMap = new HashMap<>();
        mTicketUrl = Settings.getString("API_url_tickets_availability");
        mLastSyncTime = -1;
        mSyncWindowSeconds = Settings.getLong("CONFIG_ticket_sync_window", 60);
    }

    /**
     * Returns null for an unknown serial or before the first load finishes, although it is not
     * annotated as nullable.
     */
    public TicketStatus getStatusFor(String serial) {
        return mTicketMap.get(serial);
    }

    public void updateTicketStatus() {
        // A null URL skips the request without touching the sync timestamp.
        if (mTicketUrl != null && canSync()) {
            ApiRequest.with(Controller.getContext(), mTicketUrl)
                    .asGet()
                    .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                        @Override
                        public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                            // A failed or malformed response leaves the previous map in place and
                            // posts nothing.
                            if (success && result != null) {
                                JSONArray ticketList = result.optJSONArray(JSON_SCHEDULE);
                                if (ticketList != null) {
                                    final HashMap<String, TicketStatus> ticketMap = new HashMap<>();

                                    for (int i = 0; i < ticketList.length(); i++) {

                                        // Every field is required. A bad item or colour is skipped
                                        // without aborting the loop, and a duplicate id overwrites
                                        // the earlier one.
                                        try {
                                            JSONObject item = ticketList.getJSONObject(i);
                                            String id = item.getString(JSON_ID);
                                            String pictureUrl = item.getString(JSON_PICTURE_URL);
                                            String title = item.getString(JSON_TITLE);
                                            String colorString = item.getString(JSON_COLOR);
                                            String url = item.getString(JSON_URL);

                                            int color = Color.parseColor(colorString);
                                            TicketStatus status = new TicketStatus(pictureUrl, title, color, url);

                                            ticketMap.put(id, status);
                                        } catch (JSONException | IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The map is complete before this Runnable is queued, and
                                    // assigning it and posting on the UI thread means listeners
                                    // read the new map right after the event.
                                    Util.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTicketMap = ticketMap;
                                            BusProvider.post(new TicketStatusUpdate());
                                        }
                                    });
                                }
                            }
                        }
                    }).startRequest();
        }
    }

    /**
     * Passes only if strictly more than mSyncWindowSeconds*1000 ms have elapsed since the stamp,
     * then moves the stamp to now. With a 60 s window and a stamp at 5 000 ms, a check at 65 000
     * gives 60 000, not greater, so it is refused; at 65 001 it passes. The stamp moves even if
     * the request later fails.
     */
    private boolean canSync() {
        boolean canSync = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastSyncTime > mSyncWindowSeconds * 1000) {
            canSync = true;
            mLastSyncTime = currentTime;
        }
        return canSync;
    }
}
