package com.selbero.azimov.model.userData;

import android.text.TextUtils;

import com.selbero.azimov.model.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite attendees.
 */
public class AttendeeFavorites {

    /**
     * The serials of the favourite, active attendees that are not in the given list, comma
     * separated.
     *
     * @param serialsCsv attendee serials, comma separated
     */
    public static String getActiveAttendeesNotIn(String serialsCsv) {
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT group_concat(favorite.serial) FROM favorite"
                + " JOIN attendee ON attendee.serial = favorite.serial"
                + " WHERE favorite.type = 'attendee' AND favorite.degree > 0 AND attendee.active = 1");
        if (!TextUtils.isEmpty(serialsCsv)) {
            sql.append(" AND favorite.serial NOT IN (");
            for (String serial : serialsCsv.split(",")) {
                sql.append(args.isEmpty() ? "?" : ", ?");
                args.add(serial.trim());
            }
            sql.append(")");
        }
        String csv = DataObject.queryString(sql.toString(), args.toArray(new String[args.size()]));
        return csv == null ? "" : csv;
    }
}
