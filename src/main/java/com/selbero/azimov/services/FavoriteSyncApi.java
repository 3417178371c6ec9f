/*
 * Uploads every local favourite with a positive degree to the signed-in attendee's account and
 * adds the favourites the server sends back that are not already favourites here. syncFavorites
 * reads the favorite table into a JSON array, posts it through ApiRequest, and merges the reply
 * through Store in the listener. The OnFinishListener is called once per sync: with false at once
 * when nobody is signed in, otherwise with the request's success. One shared instance comes from
 * getInstance.
 */
package com.selbero.azimov.services;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Store;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the favourites with the attendee's account on the server: the local favourites go up, the
 * account's favourites missing here come down (so others see whom you favourited, and a second
 * device has the same favourites).
 */
public class FavoriteSyncApi {

    private static final String TAG = "FavoriteSyncApi";

    private static FavoriteSyncApi sInstance;

    public static synchronized FavoriteSyncApi getInstance() {
        if (sInstance == null) {
            sInstance = new FavoriteSyncApi();
        }
        return sInstance;
    }

    public void syncFavorites(final OnFinishListener listener) {
        final Context c = Controller.getContext();
        if (!AttendeeApi.getInstance().isLoggedIn(c)) {
            listener.onFinish(false);
            return;
        }
        final JSONArray favorites = new JSONArray();
        // Only rows with degree above zero are sent, so a favourite removed locally is not
        // uploaded.
        final Cursor cursor = DataObject.query("SELECT type, serial, degree, updated FROM favorite WHERE degree > 0");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    favorites.put(new JSONObject()
                            .put("type", cursor.getString(0))
                            .put("serial", cursor.getLong(1))
                            .put("degree", cursor.getInt(2))
                            .put("updated", cursor.getLong(3)));
                }
            } catch (JSONException e) {
                // A JSONException ends the loop, but the rows already read are still posted.
                Log.e(TAG, "Bad favourite", e);
            } finally {
                cursor.close();
            }
        }
        ApiRequest.with(c, Settings.getString("API_favorites_sync_url"))
                .asPost()
                .withParam("favorites", favorites)
                .withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {
                    @Override
                    public void onJsonObjectReady(boolean success, @Nullable JSONObject result) {
                        // A null result or a missing "favorites" array skips the merge, but the
                        // listener still hears the request's success.
                        final JSONArray merged = result == null ? null : result.optJSONArray("favorites");
                        if (success && merged != null) {
                            for (int i = 0; i < merged.length(); i++) {
                                final JSONObject fav = merged.optJSONObject(i);
                                if (fav == null) {
                                    continue;
                                }
                                final DataObject favoriteObject = DataObject.create(fav.optString("type", null), fav.optLong("serial"));
                                // An entry without a degree counts as degree 1, so a bare type and
                                // serial still becomes a favourite.
                                final int degree = fav.optInt("degree", 1);
                                // Only objects that are not favourites here are written, so a
                                // local degree is never overwritten: local 2 with server 1 stays
                                // 2. Server entries with degree 0 are ignored and cannot remove a
                                // local favourite.
                                if (favoriteObject != null && degree > 0 && favoriteObject.getFavoriteDegree() == 0) {
                                    Store.sharedInstance().setFavorite(favoriteObject, degree, fav.optLong("updated", 0), null, true);
                                }
                            }
                        }
                        listener.onFinish(success);
                    }
                }).startRequest();
    }
}
