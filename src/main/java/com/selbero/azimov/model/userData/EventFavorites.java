package com.selbero.azimov.model.userData;

import com.selbero.azimov.model.DataObject;

/**
 * The favourite events.
 */
public class EventFavorites {

    /**
     * The serials of the favourite events, comma separated.
     */
    public static String getActiveEventsSerialCSV() {
        String csv = DataObject.queryString("SELECT group_concat(favorite.serial) FROM favorite"
                + " JOIN event ON event.serial = favorite.serial WHERE favorite.type = 'event' AND favorite.degree > 0");
        return csv == null ? "" : csv;
    }
}
