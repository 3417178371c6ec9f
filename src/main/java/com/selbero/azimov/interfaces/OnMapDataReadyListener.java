package com.selbero.azimov.interfaces;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Told by {@link com.selbero.azimov.controllers.DetailMapController} when the map position and
 * zoom level are known (on the UI thread), and once per pin (possibly off the UI thread).
 */
public interface OnMapDataReadyListener {

    /**
     * The map position, zoom level and overlay can now be read from the controller.
     */
    void onDataReady();

    /**
     * A pin for the object with this serial is ready to be added to the map.
     */
    void onPinReady(MarkerOptions options, long serial);
}
