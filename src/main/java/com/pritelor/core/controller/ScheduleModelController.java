package com.pritelor.core.controller;

import android.database.Cursor;

import com.pritelor.core.model.Model;
import com.selbero.azimov.Controller;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads the distinct event days from the local database, grouped in the festival timezone.
 */
public class ScheduleModelController {

    /** Debug TAG */
    private static final String TAG = "ScheduleDayController";

    /**
     * Get the available schedule times.
     * 
     * @return List of available schedule times
     */
    public List<Date> getDates() {

        List<Date> days = new ArrayList<Date>();

        // the start time is shifted by the festival timezone offset and the
        // midnight hour in the select and group by
        final int festivalOffsetHours = DateUtil.getFestivalTimeZone().getOffset(Model.currentDateTime().getTime()) / 1000 / 60 / 60;
        final int midnightHour = DateUtil.getMidnight_hour();
        // Shifts time_start so each day begins at the midnight hour in festival time. Example:
        // offset -5 h with midnight hour 4 gives -9, so the SQL uses '-9 hour'. The hour division
        // truncates, so a +5:30 offset becomes 5.
        final int offset = festivalOffsetHours - midnightHour;

        final String availableDaysSql = "SELECT date(time_start, '" //
            + offset //
            + " hour') AS day FROM event WHERE time_start IS NOT NULL AND show_whatson=1 GROUP BY day ORDER BY time_start";

        // A null or closed database makes the method return null rather than an empty list, so
        // callers must handle both.
        SQLiteDatabase db = Database.getDB(Controller.getContext()).getSQLiteDatabase();

        // the sqlite database might not be ready
        if (db != null && db.isOpen()) {

            // get the dates
            Cursor cursor = null;
            try {

                // query the days
                cursor = db.rawQuery(availableDaysSql, null);

                // parse the result
                if (cursor != null) {

                    // we use the date format of the database to parse the
                    // strings
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                    // parse the days in the festival timezone
                    // TODO: check if select and group by rounds the date to the
                    // day!?
                    parser.setTimeZone(DateUtil.getFestivalTimeZone());

                    // Rows that fail to parse are skipped. Because the parser uses the festival
                    // timezone, each Date is midnight of that day there.
                    while (cursor.moveToNext()) {
                        try {
                            Date day = parser.parse(cursor.getString(0));
                            if (day != null) {
                                days.add(day);
                            }
                        }
                        catch (ParseException e) {

                        }
                    }
                }
            }
            catch (Exception e) {
                // On a query error, the days collected so far are returned, possibly none.
                Log.e(TAG, "Error getting schedule days", e);
            }
            finally {

                // ensure that the cursor will be closed
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else {
            days = null;
        }

        return days;
    }
}
