package com.pritelor.core.model;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selbero.azimov.model.EventObj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An event of the schedule (a row of the event table). Times are stored in UTC.
 */
public class Schedule extends EventObj {

    public Schedule(long serial) {
        super("event", serial);
    }

    /**
     * The prototype whose queries give Schedule rows (list view types are the row's exact class).
     */
    public static Schedule helper() {
        return new Schedule(0);
    }

    /**
     * Parses a database time ('yyyy-MM-dd HH:mm:ss', UTC); null when empty or malformed.
     */
    @Nullable
    public static Date parseDbTime(@Nullable String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(value.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getTimeStart() {
        return parseDbTime(value("time_start"));
    }

    public Date getTimeStop() {
        return parseDbTime(value("time_stop"));
    }

    public boolean isShow_whatson() {
        return boolValue("show_whatson");
    }

    public String getTimeDisplay() {
        return value("time_display");
    }

    public String getAccessRestriction() {
        return value("access_restriction");
    }

    public String getAccessEffect() {
        return value("access_effect");
    }

    public String getDisplayStyle() {
        return value("display_style");
    }

    /**
     * The category marked primary, else the first one; null without categories.
     */
    @Nullable
    public ScheduleCategory getPrimaryCategory() {
        DataObject[] categories = com.selbero.azimov.model.EventCategory.helper().list(
                "SELECT event_category.* FROM event_category JOIN event_category_link"
                        + " ON event_category_link.category = event_category.serial WHERE event_category_link.event = ?"
                        + " ORDER BY event_category_link.is_primary DESC, event_category.sort_order", getUid());
        return categories.length == 0 ? null : (ScheduleCategory) categories[0];
    }

    public String getRegistrationRequirement() {
        return value("registration_requirement");
    }

    /**
     * An event can get a reminder while it has not started yet.
     */
    public boolean canBeReminded() {
        Date start = getTimeStart();
        return start != null && start.after(Model.currentDateTime());
    }

    public String getTicketsUrl() {
        return value("tickets_url");
    }

    public String getEventBriteId() {
        return value("eventbrite_id");
    }

    public String getOriginalSerial() {
        return value("original_serial");
    }

    /**
     * The name of the drawable shown at the row's top right.
     */
    public String getTopRightImageUrl() {
        return value("top_right_image_url");
    }

    @Override
    protected DataObject newInstance(long serial) {
        return new Schedule(serial);
    }

    @Override
    protected String orderBy(Sort sort) {
        return "time_start, name";
    }
}
