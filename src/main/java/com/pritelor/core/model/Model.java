package com.pritelor.core.model;

import android.database.Cursor;

import com.selbero.azimov.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's model: the selected festival (pid), the favourite tabs and the app clock.
 */
public class Model {

    private static Model sInstance;

    protected Model() {
    }

    public static synchronized Model sharedInstance() {
        if (sInstance == null) {
            sInstance = new Model();
        }
        return sInstance;
    }

    /**
     * The id of the festival the app shows.
     */
    public String getSelectedPid() {
        return Settings.getString("CONFIG_pid", "default");
    }

    /**
     * The tabs of the favourites screen, in order.
     */
    public List<TabDefinition> getFavoriteTabs() {
        List<TabDefinition> tabs = new ArrayList<>();
        Cursor c = DataObject.query("SELECT name, types, max_degree FROM favorite_tab ORDER BY sort_order, serial");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    tabs.add(new TabDefinition(c.getString(0), c.getString(1), c.getInt(2)));
                }
            } finally {
                c.close();
            }
        }
        return tabs;
    }

    /**
     * The app clock.
     */
    public static Date currentDateTime() {
        return new Date();
    }
}
