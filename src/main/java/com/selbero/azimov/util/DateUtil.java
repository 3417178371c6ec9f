package com.selbero.azimov.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.selbero.azimov.Settings;

import java.util.TimeZone;

/**
 * Festival dates: the festival's time zone and the hour at which a festival day ends.
 * com.pritelor.core.util.DateUtil extends it.
 */
public class DateUtil {

    protected DateUtil() {
    }

    /**
     * The festival's time zone (setting CONFIG_festival_timezone, an id such as "Europe/Paris"),
     * else the device's.
     */
    public static TimeZone getFestivalTimeZone() {
        final String id = Settings.getString("CONFIG_festival_timezone", "");
        if (id == null || id.length() == 0) {
            return TimeZone.getDefault();
        }
        return TimeZone.getTimeZone(id);
    }

    /**
     * The hour after midnight until which events still belong to the previous festival day
     * (setting CONFIG_midnight_hour, 0 by default).
     */
    public static int getMidnight_hour() {
        return Settings.getInt("CONFIG_midnight_hour", 0);
    }

    public static boolean is24HourDevice(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
