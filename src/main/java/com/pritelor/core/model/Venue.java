package com.pritelor.core.model;

import android.location.Location;
import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * A place of the festival (a row of the venue table).
 */
public class Venue extends DataObject {

    protected Venue(long serial) {
        super("venue", serial);
    }

    /**
     * The venue's coordinates, null when it has none.
     */
    @Nullable
    public Location getLocation() {
        String lat = value("gps_lat");
        String lon = value("gps_lon");
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
            return null;
        }
        Location location = new Location("venue");
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        return location;
    }
}
