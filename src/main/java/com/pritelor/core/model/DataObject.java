package com.pritelor.core.model;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.Index;
import com.selbero.azimov.model.IndexCategory;
import com.selbero.azimov.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Getter style of the model objects. The uid is the serial as text. A helper() prototype (serial 0)
 * of each kind runs the list and lookup queries for its table.
 */
public abstract class DataObject extends com.selbero.azimov.model.DataObject {

    public enum Sort {
        SORT_DEFAULT,
        SORT_DATE
    }

    protected DataObject(String table, long serial) {
        super(table, serial);
    }

    /**
     * A new object of the given table with the given serial, null for an unknown table.
     */
    @Nullable
    public static DataObject create(@Nullable String table, long serial) {
        if (table == null) {
            return null;
        }
        switch (table) {
            case "event":
                return new com.selbero.azimov.model.Event(serial);
            case "venue":
                return new com.selbero.azimov.model.Venue(serial);
            case "attendee":
                return new com.selbero.azimov.model.Attendee(serial);
            case "event_category":
                return new EventCategory(serial);
            case "top_filter":
                return new com.selbero.azimov.model.TopFilter(serial);
            case "event_type":
                return new Index(serial);
            case "event_type_category":
                return new IndexCategory(serial);
            default:
                return null;
        }
    }

    /**
     * The helper prototype of a type (table) name, null for an unknown one. Events have Schedule
     * as theirs, the kind their lists hold.
     */
    @Nullable
    public static DataObject helperForType(String typeName) {
        return "event".equals(typeName) ? Schedule.helper() : create(typeName, 0);
    }

    public String getUid() {
        return String.valueOf(serial());
    }

    public String getName() {
        return name();
    }

    public String getSubtitle() {
        return subtitle();
    }

    public String getEmail() {
        return value("email");
    }

    public String getLeftImageUrl() {
        return value("left_image_url");
    }

    public String getPictureUrl() {
        return picture_url();
    }

    public String getLinkUrl() {
        return value("link_url");
    }

    public boolean getRegistrationRequired() {
        return boolValue("registration_required");
    }

    public boolean isHighlighted() {
        return boolValue("highlighted");
    }

    public String getDbTableName() {
        return table();
    }

    /**
     * The details_display type of the object's page and of its favourite tab.
     */
    public String getDetailsDisplayType() {
        String type = value("details_display_type");
        return TextUtils.isEmpty(type) ? table() : type;
    }

    public ViewUtil.PLACEHOLDER_TYPE getPlaceholderType() {
        switch (table()) {
            case "event":
                return ViewUtil.PLACEHOLDER_TYPE.EVENT;
            case "event_type":
                return ViewUtil.PLACEHOLDER_TYPE.INDEX;
            case "venue":
                return ViewUtil.PLACEHOLDER_TYPE.VENUE;
            case "attendee":
                return ViewUtil.PLACEHOLDER_TYPE.ATTENDEE;
            default:
                return ViewUtil.PLACEHOLDER_TYPE.GENERIC;
        }
    }

    /**
     * Null for objects that cannot be favourites.
     */
    @Nullable
    public Store getStore() {
        return Store.sharedInstance();
    }

    /**
     * 0 when the object is not a favourite.
     */
    public int getFavoriteDegree() {
        Store store = getStore();
        return store == null ? 0 : store.getFavoriteDegree(this);
    }

    /**
     * A value of the object's data_extensions JSON, null when absent.
     */
    @Nullable
    public String getDataExtensionForKey(String key) {
        String json = value("data_extensions");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject extensions = new JSONObject(json);
            return extensions.isNull(key) ? null : extensions.optString(key, null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A column naming a table (for example "venue" on an event) gives that object, any other key
     * the column's value.
     */
    @Nullable
    public Object objectPropertyForKey(String key) {
        DataObject related = getRelatedType(key);
        if (related != null) {
            return related;
        }
        return stringPropertyForKey(key);
    }

    @Nullable
    public String stringPropertyForKey(String key) {
        if ("uid".equals(key)) {
            return getUid();
        }
        return value(key);
    }

    /**
     * This object when it is of the given type, else the object of that type that one of its
     * columns names (an event's venue), else null.
     */
    @Nullable
    public DataObject getRelatedType(String typeName) {
        if (isType(typeName)) {
            return this;
        }
        if (helperForType(typeName) == null) {
            return null;
        }
        long serial = longValue(typeName, 0);
        return serial == 0 ? null : create(typeName, serial);
    }

    /**
     * The object's venue, null when it has none.
     */
    @Nullable
    public DataObject getVenue() {
        long venue = longValue("venue", 0);
        return venue == 0 ? null : new com.selbero.azimov.model.Venue(venue);
    }

    /**
     * The rows of the same table whose parent is this object.
     */
    public DataObject[] getChildren() {
        return list("SELECT * FROM " + table() + " WHERE parent = ? ORDER BY " + orderBy(Sort.SORT_DEFAULT),
                getUid());
    }

    /**
     * The events of an index entry or a venue; other objects have none.
     */
    public Schedule[] getScheduleItemsAll() {
        String sql;
        if (isType("event_type")) {
            sql = "SELECT event.* FROM event JOIN event_type_event ON event_type_event.event = event.serial"
                    + " WHERE event_type_event.event_type = ?";
        } else if (isType("venue")) {
            sql = "SELECT * FROM event WHERE venue = ?";
        } else {
            return new Schedule[0];
        }
        DataObject[] events = Schedule.helper().list(sql + " ORDER BY event.time_start, event.name", getUid());
        Schedule[] schedules = new Schedule[events.length];
        System.arraycopy(events, 0, schedules, 0, events.length);
        return schedules;
    }

    // ---------------------------------------------------------------------------------------
    // helper prototype queries

    /**
     * Every object of this table (the top level of a nested table) that the filter set keeps; the
     * empty or null set keeps all.
     */
    public DataObject[] listForFilters(@Nullable FilterSet set, Sort sort) {
        String sql = "SELECT * FROM " + table() + (isHierarchical() ? " WHERE (parent IS NULL OR parent = 0)" : "")
                + " ORDER BY " + orderBy(sort);
        return list(sql);
    }

    @Nullable
    public DataObject findByUid(String uid) {
        DataObject[] found = list("SELECT * FROM " + table() + " WHERE serial = ?", uid);
        return found.length == 0 ? null : found[0];
    }

    @Nullable
    public DataObject findByOriginalSerial(String originalSerial) {
        DataObject[] found = list("SELECT * FROM " + table() + " WHERE original_serial = ?", originalSerial);
        return found.length == 0 ? null : found[0];
    }

    /**
     * An object of this table for the uid, its values read when first asked for.
     */
    public DataObject createWithUid(String uid) {
        long serial;
        try {
            serial = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            serial = 0;
        }
        return newInstance(serial);
    }

    /**
     * A new object of the same kind as this one (a list of Schedule.helper() holds Schedules).
     */
    protected DataObject newInstance(long serial) {
        return create(table(), serial);
    }

    /**
     * Runs a SELECT of whole rows of this table and makes one object per row.
     */
    public DataObject[] list(String sql, String... args) {
        List<DataObject> objects = new ArrayList<>();
        Cursor c = query(sql, args);
        if (c != null) {
            try {
                int serialIndex = c.getColumnIndex("serial");
                while (c.moveToNext()) {
                    DataObject o = newInstance(c.getLong(serialIndex));
                    if (o != null) {
                        o.setValues(c);
                        objects.add(o);
                    }
                }
            } finally {
                c.close();
            }
        }
        return objects.toArray(new DataObject[objects.size()]);
    }

    protected String orderBy(Sort sort) {
        return "sort_order, name";
    }

    protected boolean isHierarchical() {
        return false;
    }
}
