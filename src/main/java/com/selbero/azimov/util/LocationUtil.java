/*
 * Works out the device's position from the location providers and formats its distance to a given
 * point. distance asks getLastKnownLocation for the device position first, and gets null back
 * whenever that position is unavailable.
 */
package com.selbero.azimov.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

/**
 * Distances from the device's last known position.
 */
public class LocationUtil {

    private LocationUtil() {
    }

    public static Location createLocation(double lat, double lon) {
        final Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * The distance from the device to the location, e.g. "350 m" or "1.2 km"; null when the device
     * position is unknown.
     */
    public static String distance(Context context, Location location) {
        final Location here = getLastKnownLocation(context);
        if (here == null || location == null) {
            return null;
        }
        // Location.distanceTo gives the distance in metres along the earth's surface.
        final float meters = here.distanceTo(location);
        // Below 1000 m the distance is rounded to whole metres, so 350.4 gives "350 m". From 1000
        // m up it is shown in kilometres with one decimal, so 1234 gives "1.2 km". Locale.US keeps
        // the decimal point a dot on every device.
        if (meters < 1000) {
            return String.format(Locale.US, "%d m", Math.round(meters));
        }
        return String.format(Locale.US, "%.1f km", meters / 1000f);
    }

    /**
     * The device's newest known position, or null when it is unknown (or not permitted).
     */
    public static Location getLastKnownLocation(Context context) {
        // Either fine or coarse permission is enough. Without both, the provider queries below
        // would not be allowed.
        if (context == null
                || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked. Each one's cached fix is compared by getTime, and
            // the newest fix wins.
            for (String provider : manager.getProviders(true)) {
                final Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // Permission can still be refused at call time, so that case is reported as an unknown
            // position.
            return null;
        }
        return best;
    }
}
