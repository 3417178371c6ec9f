package com.pritelor.core.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the favourites screen: its name, the details types it lists and the number of
 * favourite degrees its objects cycle through.
 */
public class TabDefinition {

    private final String mName;
    private final String[] mTypes;
    private final int mMaxFavoriteDegree;

    public TabDefinition(String name, String typesCsv, int maxFavoriteDegree) {
        mName = name;
        mTypes = TextUtils.isEmpty(typesCsv) ? new String[0] : typesCsv.split("\\s*,\\s*");
        mMaxFavoriteDegree = maxFavoriteDegree;
    }

    public String getName() {
        return mName;
    }

    public String[] getTypes() {
        return mTypes;
    }

    public int getMaxFavoriteDegree() {
        return mMaxFavoriteDegree;
    }

    /**
     * The favourites whose details type is one of the tab's, newest first.
     */
    public DataObject[] getFavorites() {
        List<DataObject> favorites = new ArrayList<>();
        android.database.Cursor c = DataObject.query("SELECT type, serial FROM favorite WHERE degree > 0 ORDER BY updated DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // made as the type's lists make them (events as Schedule rows)
                    DataObject helper = DataObject.helperForType(c.getString(0));
                    DataObject obj = helper == null ? null : helper.createWithUid(c.getString(1));
                    if (obj != null && obj.exist()) {
                        for (String type : mTypes) {
                            if (type.equals(obj.getDetailsDisplayType())) {
                                favorites.add(obj);
                                break;
                            }
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        return favorites.toArray(new DataObject[favorites.size()]);
    }
}
