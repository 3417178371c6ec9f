/*
 * Builds the fixed list of profile screen tiles. NavTile supplies shared behaviour: an enable flag
 * per key, read from Settings with true as the default, a white title, a coloured background, and
 * a click that posts its Nav path. CountTile adds a badge whose number comes from a COUNT query
 * run on the local database, shown with a different layout and an oval badge drawable. getTiles
 * does not check isEnabled, so hiding disabled tiles is left to the caller.
 */
package com.selbero.azimov.factories;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.ProfileTile;
import com.selbero.azimov.model.BadgeTile;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of the profile screen: each opens one of the person's screens. A tile is on unless
 * CONFIG_profile_tile_<key>_enable is false. The favourites and notes tiles carry a count badge.
 */
public class ProfileTileFactory {

    /**
     * Returns a new list each time, always in this order, including tiles whose setting disables
     * them.
     */
    public static List<ProfileTile> getTiles() {
        List<ProfileTile> tiles = new ArrayList<>();
        // Counts only favourites whose degree is above 0.
        tiles.add(new CountTile("favorites", "/favorites", R.string.tile_favorites, "SELECT COUNT(*) FROM favorite WHERE degree > 0"));
        tiles.add(new CountTile("notes", "/notes", R.string.tile_notes, "SELECT COUNT(*) FROM note"));
        tiles.add(new NavTile("psn", "/psn", R.string.tile_psn));
        tiles.add(new NavTile("matches", "/matches", R.string.tile_matches));
        tiles.add(new NavTile("postcard", "/photo_frame_creator", R.string.tile_postcard));
        return tiles;
    }

    /**
     * A tile opening the screen of its Nav path.
     */
    static class NavTile implements ProfileTile {

        /**
         * Forms the setting name, for example "psn" gives CONFIG_profile_tile_psn_enable.
         */
        private final String mKey;
        private final String mPath;
        private final int mTitleRes;

        NavTile(String key, String path, int titleRes) {
            mKey = key;
            mPath = path;
            mTitleRes = titleRes;
        }

        @Override
        public boolean isEnabled(Context context) {
            // Reads the flag from Settings and defaults to true when it is unset.
            return Settings.getBoolean("CONFIG_profile_tile_" + mKey + "_enable", true);
        }

        @Override
        public int getLayoutId() {
            return R.layout.my_profile_tile;
        }

        @Override
        public String getTitle() {
            // Resolved on every call from the application context, so it follows the current
            // locale.
            return Controller.getContext().getString(mTitleRes);
        }

        @Override
        public int getTitleColor() {
            return Color.WHITE;
        }

        @Override
        public int getIconResId() {
            // 0 is never a valid Android resource id, so this tile has no icon.
            return 0;
        }

        @Override
        public Drawable getBGDrawable() {
            // A new drawable on each call, so tiles share no drawable state.
            return new ColorDrawable(Controller.getContext().getResources().getColor(R.color.profile_tile_bg));
        }

        @Override
        public boolean hasBadge() {
            return false;
        }

        @Override
        public String getBadgeCount(Context context) {
            return "";
        }

        @Override
        public View.OnClickListener getOnClickListener(Fragment fragment) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tile's screen the same way as the empty view's login button, by
                    // posting a Nav with true.
                    ReplaceInfoUtil.post(new Nav(mPath), true);
                }
            };
        }
    }

    /**
     * A tile whose badge counts rows of the person's own data (favourites, notes).
     */
    static class CountTile extends NavTile implements BadgeTile {

        /**
         * A single-column COUNT query; only column 0 of the first row is read.
         */
        private final String mCountSql;

        CountTile(String key, String path, int titleRes, String countSql) {
            super(key, path, titleRes);
            mCountSql = countSql;
        }

        @Override
        public int getLayoutId() {
            return R.layout.my_profile_badge_tile;
        }

        @Override
        public boolean hasBadge() {
            return true;
        }

        @Override
        public String getBadgeCount(Context context) {
            // Stays 0 when the cursor is null or has no row, so the badge shows "0".
            int count = 0;
            // Runs on the calling thread against the context's database, for example giving "3"
            // for three notes.
            Cursor cursor = Database.getDB(context).getSQLiteDatabase().rawQuery(mCountSql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                // Closed on every path where a cursor exists, after its value has been read.
                cursor.close();
            }
            return String.valueOf(count);
        }

        @Override
        public Drawable getBadgeDrawable() {
            // A new oval on each call, coloured from the app's badge colour resource.
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.OVAL);
            badge.setColor(Controller.getContext().getResources().getColor(R.color.profile_tile_badge));
            return badge;
        }
    }
}
