package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.auth.Auth;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.ReplaceInfoUtil;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * One row of a database table (an event, a venue, an attendee...), read lazily by serial. This is
 * the field style of the model (name(), serial(), subtitle()); com.pritelor.core.model.DataObject
 * extends it with the getter style.
 */
public abstract class DataObject {

    private static final String TAG = "DataObject";

    private final String mTable;
    private final long mSerial;
    private Map<String, String> mValues;

    protected DataObject(String table, long serial) {
        mTable = table;
        mSerial = serial;
    }

    /**
     * The table this object is a row of.
     */
    public String table() {
        return mTable;
    }

    public long serial() {
        return mSerial;
    }

    public String name() {
        return nonNull(value("name"));
    }

    /**
     * Never null, callers trim it.
     */
    public String subtitle() {
        return nonNull(value("subtitle"));
    }

    public String picture_url() {
        return value("picture_url");
    }

    public String picture_big_url() {
        return value("picture_big_url");
    }

    /**
     * The names of the object's event categories, comma separated (empty when it has none).
     */
    public String categoriesCSV() {
        StringBuilder csv = new StringBuilder();
        if (!isType("event")) {
            return csv.toString();
        }
        Cursor c = query("SELECT event_category.name FROM event_category_link"
                + " JOIN event_category ON event_category.serial = event_category_link.category"
                + " WHERE event_category_link.event = ? ORDER BY event_category_link.is_primary DESC, event_category.sort_order",
                String.valueOf(mSerial));
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    if (csv.length() > 0) {
                        csv.append(", ");
                    }
                    csv.append(c.getString(0));
                }
            } finally {
                c.close();
            }
        }
        return csv.toString();
    }

    public boolean isType(String table) {
        return mTable.equalsIgnoreCase(table);
    }

    /**
     * True when the row is in the database.
     */
    public boolean exist() {
        return !values().isEmpty();
    }

    /**
     * Drops the values read so far; the next read goes to the database again.
     */
    public void invalidate() {
        synchronized (this) {
            mValues = null;
        }
    }

    /**
     * Opens the object's details page, with the fullest kind of object for its table (a schedule
     * row opens as a model.Event).
     */
    public void openDetails() {
        DataObject full = com.pritelor.core.model.DataObject.create(mTable, mSerial);
        ReplaceInfoUtil.post(new Nav(full != null ? full : this), true);
    }

    /**
     * The object's picture when it is at hand: already loaded into the image cache, or a local
     * file (the URL is a path or a file: URL). Null otherwise; nothing is downloaded here.
     *
     * @param options BitmapFactory.Options for decoding a file, or null
     */
    public Bitmap picture(@Nullable Object options) {
        String url = picture_url();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap cached = FileCache.getMemoryBitmap(context(), url);
        if (cached != null) {
            return cached;
        }
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        if (!new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options instanceof BitmapFactory.Options ? (BitmapFactory.Options) options : null);
    }

    /**
     * The value of a column of this row as text, null when absent.
     */
    public String value(String column) {
        return values().get(column);
    }

    public long longValue(String column, long def) {
        String v = value(column);
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean boolValue(String column) {
        return longValue(column, 0) != 0;
    }

    protected Map<String, String> values() {
        synchronized (this) {
            if (mValues == null) {
                Map<String, String> values = new HashMap<>();
                Cursor c = query("SELECT * FROM " + mTable + " WHERE serial = ?", String.valueOf(mSerial));
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            readRow(c, values);
                        }
                    } finally {
                        c.close();
                    }
                }
                mValues = values;
            }
            return mValues;
        }
    }

    /**
     * Takes the values of the cursor's current row, so a list query needs no second read per object.
     */
    protected void setValues(Cursor c) {
        Map<String, String> values = new HashMap<>();
        readRow(c, values);
        synchronized (this) {
            mValues = values;
        }
    }

    private static void readRow(Cursor c, Map<String, String> values) {
        for (int i = 0; i < c.getColumnCount(); i++) {
            values.put(c.getColumnName(i), c.isNull(i) ? null : c.getString(i));
        }
    }

    protected static String nonNull(String s) {
        return s == null ? "" : s;
    }

    protected static Context context() {
        return Auth.sharedInstance().getContext();
    }

    /**
     * Runs a query on the app's database; null when the database is not open.
     */
    @Nullable
    public static Cursor query(String sql, String... args) {
        try {
            SQLiteDatabase db = Database.getDB(context()).getSQLiteDatabase();
            if (db == null) {
                return null;
            }
            return db.rawQuery(sql, args);
        } catch (RuntimeException e) {
            Log.e(TAG, "query failed: " + sql, e);
            return null;
        }
    }

    /**
     * The first column of the first row, or null.
     */
    @Nullable
    public static String queryString(String sql, String... args) {
        Cursor c = query(sql, args);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DataObject)) {
            return false;
        }
        DataObject other = (DataObject) o;
        return mSerial == other.mSerial && mTable.equals(other.mTable);
    }

    @Override
    public int hashCode() {
        return mTable.hashCode() * 31 + (int) (mSerial ^ (mSerial >>> 32));
    }
}
