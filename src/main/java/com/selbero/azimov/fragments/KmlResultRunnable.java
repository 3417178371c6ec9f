package com.selbero.azimov.fragments;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selbero.azimov.util.MapUtil;

/**
 * Draws every marker and polyline from one KML result and moves the camera so all of them fit on
 * screen.
 */
class KmlResultRunnable implements Runnable {

    final KmlResultListener listener;
    final MapUtil.KmlResult result;

    KmlResultRunnable(KmlResultListener resultListener, MapUtil.KmlResult result) {
        this.listener = resultListener;
        this.result = result;
    }

    @Override
    public void run() {
        // Create a LatLngBounds for current kml
        LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();

        // Each marker position widens the bounds, as each polyline point does below.
        for (MarkerOptions markerOptions : result.markerOptionsList) {
            listener.placesFragment.mMap.addMarker(markerOptions);
            latLngBounds.include(markerOptions.getPosition());
        }

        for (PolylineOptions polylineOptions : result.polylineOptionsList) {
            listener.placesFragment.mMap.addPolyline(polylineOptions);

            for (LatLng point : polylineOptions.getPoints()) {
                latLngBounds.include(point);
            }
        }

        // Move camera so that markers and polylines are visible.
        listener.placesFragment.mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
        // Set only after the markers, polylines and camera move have been issued. The bounds
        // builder throws if the result held no markers and no points, and then this line is never
        // reached.
        listener.placesFragment.mKmlLoaded = true;
    }
}
