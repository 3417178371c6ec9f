package com.pritelor.core.model;

import android.support.annotation.Nullable;

import com.pritelor.core.auth.Auth;
import com.selbero.azimov.model.Database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keeps the favourite degree of each object in the local favorite table (degree 0: not a
 * favourite, no row).
 */
public class Store {

    private static Store sInstance;

    public static synchronized Store sharedInstance() {
        if (sInstance == null) {
            sInstance = new Store();
        }
        return sInstance;
    }

    public int getFavoriteDegree(DataObject obj) {
        String degree = DataObject.queryString("SELECT degree FROM favorite WHERE type = ? AND serial = ?",
                obj.getDbTableName(), obj.getUid());
        return degree == null ? 0 : Integer.parseInt(degree);
    }

    /**
     * Stores the degree of the object.
     *
     * @param updated  when it was set, in millis; 0 means now
     * @param onStored run once the degree is stored, may be null
     * @param notify   tell the DataObjectStatus listeners that the object changed
     */
    public void setFavorite(DataObject obj, int degree, long updated, @Nullable Runnable onStored, boolean notify) {
        SQLiteDatabase db = Database.getDB(Auth.sharedInstance().getContext()).getSQLiteDatabase();
        if (db != null) {
            if (degree > 0) {
                db.execSQL("INSERT OR REPLACE INTO favorite (type, serial, degree, updated) VALUES (?, ?, ?, ?)",
                        new Object[]{obj.getDbTableName(), obj.serial(), degree, updated == 0 ? System.currentTimeMillis() : updated});
            } else {
                db.execSQL("DELETE FROM favorite WHERE type = ? AND serial = ?", new Object[]{obj.getDbTableName(), obj.serial()});
            }
        }
        if (onStored != null) {
            onStored.run();
        }
        if (notify) {
            DataObjectStatus.notifyChanged(obj);
        }
    }
}
