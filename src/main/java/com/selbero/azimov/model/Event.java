package com.selbero.azimov.model;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An event (a row of the event table) by serial.
 */
public class Event extends Schedule {

    private static final Projection PROJECTION_EVENTS = new Projection(
            "event LEFT JOIN venue ON venue.serial = event.venue",
            "event.serial", "event.original_serial", "event.parent", "event.name", "event.subtitle",
            "event.time_start", "event.time_stop", "event.time_display", "event.show_whatson", "event.venue",
            "event.picture_url", "event.left_image_url", "event.top_right_image_url", "event.display_style",
            "event.highlighted", "event.tickets_url", "event.music_link", "event.video_link", "event.eventbrite_id",
            "event.registration_required", "event.registration_requirement", "event.access_restriction",
            "event.access_effect", "event.price",
            "venue.serial", "venue.name", "venue.subtitle", "venue.address", "venue.gps_lat", "venue.gps_lon");

    public Event(long serial) {
        super(serial);
    }

    @Override
    protected com.pritelor.core.model.DataObject newInstance(long serial) {
        return new Event(serial);
    }

    public boolean isFavorite() {
        return getFavoriteDegree() > 0;
    }

    /**
     * 0 when the event has no venue.
     */
    public long venueSerial() {
        return longValue("venue", 0);
    }

    /**
     * The event's first category that has a background colour, null when none has.
     */
    @Nullable
    public EventCategory getCategoryWithColor(Context context) {
        com.pritelor.core.model.DataObject[] categories = EventCategory.helper().list(
                "SELECT event_category.* FROM event_category JOIN event_category_link"
                        + " ON event_category_link.category = event_category.serial WHERE event_category_link.event = ?"
                        + " AND event_category.background_color IS NOT NULL AND event_category.background_color != ''"
                        + " ORDER BY event_category_link.is_primary DESC, event_category.sort_order", getUid());
        return categories.length == 0 ? null : (EventCategory) categories[0];
    }

    /**
     * Loads this event and the events with the same parent, in the columns of
     * {@link #getProjectionEvents()}.
     */
    public SqlCursorLoader selfAndSiblingsCursorLoader(Activity activity) {
        long parent = longValue("parent", 0);
        SqlQuery query = new SqlQuery("SELECT " + PROJECTION_EVENTS.sql() + " FROM " + PROJECTION_EVENTS.from());
        if (parent == 0) {
            query.sqlAppend(" WHERE event.serial = ?", serial());
        } else {
            query.sqlAppend(" WHERE event.serial = ? OR event.parent = ?", serial(), parent);
        }
        query.sqlAppend(" ORDER BY event.time_start, event.name");
        return new SqlCursorLoader(activity, query);
    }

    /**
     * The columns the event list queries select, over event joined with its venue. Column 0 is
     * _id (the event serial), for cursor adapters.
     */
    public static Projection getProjectionEvents() {
        return PROJECTION_EVENTS;
    }

    /**
     * Date and times of an event, e.g. "Fri 18 Dec, 10:00 - 11:30". The time display text wins
     * when set; an event that is not on the schedule shows no times.
     */
    public static String getDateTimeFormatted(Date start, Date stop, boolean showWhatson, String timeDisplay) {
        if (!TextUtils.isEmpty(timeDisplay)) {
            return timeDisplay;
        }
        if (!showWhatson || start == null) {
            return "";
        }
        return format("EEE d MMM", start) + ", " + times(start, stop, "HH:mm");
    }

    /**
     * Times of an event, e.g. "10:00 - 11:30" (or "10:00 AM - 11:30 AM" on a 12 hour device).
     */
    public static String getTimeFormatted(Context context, Date start, Date stop, boolean showWhatson, String timeDisplay) {
        if (!TextUtils.isEmpty(timeDisplay)) {
            return timeDisplay;
        }
        if (!showWhatson || start == null) {
            return "";
        }
        return times(start, stop, DateUtil.is24HourDevice(context) ? "HH:mm" : "h:mm a");
    }

    private static String times(Date start, Date stop, String pattern) {
        return stop == null ? format(pattern, start) : format(pattern, start) + " - " + format(pattern, stop);
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(DateUtil.getFestivalTimeZone());
        return format.format(date);
    }

    /**
     * A select list with the position of each column.
     */
    public static class Projection {

        private final String mFrom;
        private final List<String> mColumns;

        Projection(String from, String... columns) {
            mFrom = from;
            mColumns = Arrays.asList(columns);
        }

        /**
         * The cursor index of a column ("event.name", "venue.serial"), -1 when not selected.
         */
        public int index(String column) {
            int i = mColumns.indexOf(column);
            return i < 0 ? -1 : i + 1;
        }

        /**
         * The select list: "event.serial AS _id" then the columns in order.
         */
        public String sql() {
            return mColumns.get(0) + " AS _id, " + TextUtils.join(", ", mColumns);
        }

        /**
         * The tables the columns come from.
         */
        public String from() {
            return mFrom;
        }
    }
}
