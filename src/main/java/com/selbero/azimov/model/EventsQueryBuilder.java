package com.selbero.azimov.model;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.selbero.azimov.util.LocationUtil;
import com.selbero.azimov.util.SqlCursorLoader;
import com.selbero.azimov.util.SqlQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the schedule's events query: the events of a time window, narrowed by the schedule
 * filters, in the columns of Event.getProjectionEvents(). Values go in as "?" arguments.
 */
public class EventsQueryBuilder {

    private static final double KM_PER_DEGREE = 111.32;

    private final Context mContext;
    private Date mFrom;
    private Date mTo;
    private int mTopFilterSerial = -1;
    private int mRadiusKm = -1;
    private final List<Long> mCategories = new ArrayList<>();
    private int mPrice = -1;
    private Long[] mEventSerials = new Long[0];
    private Boolean mIsWhatson;
    private String mOrderBy;

    private EventsQueryBuilder(Context context) {
        mContext = context;
    }

    public static EventsQueryBuilder with(Context context) {
        return new EventsQueryBuilder(context);
    }

    /**
     * Events starting at or after this time.
     */
    public EventsQueryBuilder withFrom(Date from) {
        mFrom = from;
        return this;
    }

    /**
     * Events starting at or before this time.
     */
    public EventsQueryBuilder withTo(Date to) {
        mTo = to;
        return this;
    }

    /**
     * Events of a top filter; -1 (no serial) for all.
     */
    public EventsQueryBuilder withTopFilter(int serial) {
        mTopFilterSerial = serial;
        return this;
    }

    /**
     * Events whose venue is within this distance of the device; -1 (or an unknown position) for all.
     */
    public EventsQueryBuilder withRadiusKm(int km) {
        mRadiusKm = km;
        return this;
    }

    /**
     * Events in any of these categories (comma separated serials) or their sub categories; empty
     * for all.
     */
    public EventsQueryBuilder withCategories(String csv) {
        mCategories.clear();
        if (!TextUtils.isEmpty(csv)) {
            for (String serial : csv.split(",")) {
                try {
                    mCategories.add(Long.valueOf(serial.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return this;
    }

    /**
     * -1 all, 0 free, 1 paid (ScheduleFilters.Price ids).
     */
    public EventsQueryBuilder withPrice(int price) {
        mPrice = price;
        return this;
    }

    /**
     * Only these events; an empty array for all.
     */
    public EventsQueryBuilder withEventSerialsIn(Long[] serials) {
        mEventSerials = serials == null ? new Long[0] : serials;
        return this;
    }

    /**
     * Only events on (or off) the schedule.
     */
    public EventsQueryBuilder withIsWhatson(boolean isWhatson) {
        mIsWhatson = isWhatson;
        return this;
    }

    /**
     * The ORDER BY clause, e.g. "event.time_start, event.name".
     */
    public EventsQueryBuilder withOrderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public SqlQuery getSqlQuery() {
        final Event.Projection projection = Event.getProjectionEvents();
        final SqlQuery query = new SqlQuery("SELECT " + projection.sql() + " FROM " + projection.from() + " WHERE 1=1");
        final SimpleDateFormat sqlTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sqlTime.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (mFrom != null) {
            query.sqlAppend(" AND event.time_start >= ?", sqlTime.format(mFrom));
        }
        if (mTo != null) {
            query.sqlAppend(" AND event.time_start <= ?", sqlTime.format(mTo));
        }
        if (mIsWhatson != null) {
            query.sqlAppend(" AND event.show_whatson = ?", mIsWhatson ? 1 : 0);
        }
        if (mTopFilterSerial > 0) {
            query.sqlAppend(" AND event.serial IN (SELECT event FROM top_filter_event WHERE top_filter = ?)", mTopFilterSerial);
        }
        if (!mCategories.isEmpty()) {
            final String marks = marks(mCategories.size());
            final List<Object> args = new ArrayList<Object>(mCategories);
            args.addAll(mCategories);
            query.sqlAppend(" AND event.serial IN (SELECT event FROM event_category_link WHERE category IN (" + marks
                    + ") OR category IN (SELECT serial FROM event_category WHERE parent IN (" + marks + ")))", args.toArray());
        }
        if (mPrice == 0) {
            query.sqlAppend(" AND (event.price IS NULL OR event.price = 0)");
        } else if (mPrice == 1) {
            query.sqlAppend(" AND event.price > 0");
        }
        if (mEventSerials.length > 0) {
            query.sqlAppend(" AND event.serial IN (" + marks(mEventSerials.length) + ")", (Object[]) mEventSerials);
        }
        if (mRadiusKm > 0) {
            final Location here = LocationUtil.getLastKnownLocation(mContext);
            if (here != null) {
                // degrees of longitude shrink with the cosine of the latitude
                final double lonScale = Math.cos(Math.toRadians(here.getLatitude()));
                final double maxDegrees = mRadiusKm / KM_PER_DEGREE;
                query.sqlAppend(" AND (venue.gps_lat - ?) * (venue.gps_lat - ?)"
                                + " + (venue.gps_lon - ?) * (venue.gps_lon - ?) * ? <= CAST(? AS REAL)",
                        here.getLatitude(), here.getLatitude(), here.getLongitude(), here.getLongitude(),
                        lonScale * lonScale, maxDegrees * maxDegrees);
            }
        }
        if (!TextUtils.isEmpty(mOrderBy)) {
            query.sqlAppend(" ORDER BY " + mOrderBy);
        }
        return query;
    }

    public Loader<Cursor> getSqlCursorLoader() {
        return new SqlCursorLoader(mContext, getSqlQuery());
    }

    private static String marks(int count) {
        final StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return marks.toString();
    }
}
