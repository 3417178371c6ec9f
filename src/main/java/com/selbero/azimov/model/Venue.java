package com.selbero.azimov.model;

import android.location.Location;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A venue by serial.
 */
public class Venue extends com.pritelor.core.model.Venue {

    public Venue(long serial) {
        super(serial);
    }

    /**
     * Null when the venue has no coordinates.
     */
    @Nullable
    public LatLng latLng() {
        Location location = getLocation();
        return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * True when the venue lies in a region the deep map covers.
     */
    public boolean isRegionInDeepMap() {
        return boolValue("deep_map_region");
    }
}
