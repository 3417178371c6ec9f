/*
 * Keeps an in-memory map from ticket id to TicketStatus, filled from a JSON endpoint whose URL
 * comes from Settings. updateTicketStatus fetches at most once per sync window, gated by canSync.
 * The callback parses the response's "schedule" array into a fresh map, which replaces the old one
 * on the UI thread before a TicketStatusUpdate is posted on the bus. getStatusFor reads whichever
 * map is current, so callers see new data only after that event, and isEnabled reports whether a
 * URL is configured.
 */
package com.selbero.azimov.services;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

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

public class StandardTicketApi implements com.selbero.azimov.interfaces.TicketApi {

    private static final String JSON_SCHEDULE = "schedule";
    private static final String JSON_ID = "id";
    private static final String JSON_PICTURE_URL = "detail_picture_url";
    private static final String JSON_TITLE = "title";
    private static final String JSON_COLOR = "color";
    private static final String JSON_URL = "url";

    private static StandardTicketApi instance;

    /**
     * Replaced as a whole after each successful fetch, never edited in place, so ids absent from
     * the latest response drop out.
     */
    private HashMap<String, TicketStatus> mTicketMap;
    private String mTicketUrl;
    /**
     * Wall-clock millis of the last request canSync allowed; -1 means none yet, which lets the
     * first check pass.
     */
    private long mLastSyncTime;
    /**
     * Minimum seconds between fetches, read from settings with a default of 60.
     */
    private long mSyncWindowSeconds;

    public static StandardTicketApi getInstance() {
        if (instance == null) {
            instance = new StandardTicketApi();
        }
        return instance;
    }

    public StandardTicketApi() {
        mTicketMap = new HashMap<>();
        mTicketUrl = Settings.getString("API_url_tickets_availability");
        mLastSyncTime = -1;
        mSyncWindowSeconds = Settings.getLong("CONFIG_ticket_sync_window", 60);
    }

    @Override
    public boolean isEnabled() {
        // A null URL and an empty one both count as disabled.
        return !TextUtils.isEmpty(mTicketUrl);
    }

    @Override
    @Nullable
    public TicketStatus getStatusFor(String serial) {
        // Null when the id is unknown or no fetch has completed yet.
        return mTicketMap.get(serial);
    }

    @Override
    public void updateTicketStatus() {
        // canSync is evaluated only when a URL is set, so a null URL never uses up the sync
        // window.
        if (mTicketUrl != null && canSync()) {
            ApiRequest.with(Controller.getContext(), mTicketUrl)
                    .asGet()
                    .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                        @Override
                        public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                            // On failure, a null result or a missing schedule array, the old map
                            // stays and no event is posted.
                            if (success && result != null) {
                                JSONArray ticketList = result.optJSONArray(JSON_SCHEDULE);
                                if (ticketList != null) {
                                    final HashMap<String, TicketStatus> ticketMap = new HashMap<>();

                                    for (int i = 0; i < ticketList.length(); i++) {

                                        // An item missing any of the five string fields, or with a
                                        // bad colour, is skipped and the rest still load. If an id
                                        // repeats, the later entry wins.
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

                                    // The new map is fully built before this Runnable is queued,
                                    // and the swap plus event happen together on the UI thread, so
                                    // listeners reading after the event get the new data.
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
     * Returns true and stamps the time when more than the window has passed since the last allowed
     * sync. With the default 60 s and a sync at 0 ms, a call at 10 000 ms gives 10 000 > 60 000,
     * false; at 70 000 it passes. The stamp is set before the request runs, so a failed request
     * still blocks retries until the window ends.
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
