package com.selbero.azimov.util;

import android.support.annotation.Nullable;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;

/**
 * Helpers on data objects.
 */
public class DataObjectUtil {

    /**
     * The venue itself, or the venue an object (event, index entry) takes place at; null when it
     * has none.
     */
    @Nullable
    public static Venue getVenueFromObject(DataObject dataObject) {
        if (dataObject instanceof Venue) {
            return (Venue) dataObject;
        }
        long venue = dataObject == null ? 0 : dataObject.longValue("venue", 0);
        return venue == 0 ? null : new Venue(venue);
    }
}
