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
        boolean pointsIncluded = false;

        // Each marker position widens the bounds, as each polyline point does below.
        for (MarkerOptions markerOptions : result.markerOptionsList) {
            listener.placesFragment.mMap.addMarker(markerOptions);
            latLngBounds.include(markerOptions.getPosition());
            pointsIncluded = true;
        }

        for (PolylineOptions polylineOptions : result.polylineOptionsList) {
            listener.placesFragment.mMap.addPolyline(polylineOptions);

            for (LatLng point : polylineOptions.getPoints()) {
                latLngBounds.include(point);
                pointsIncluded = true;
            }
        }

        // Move camera so that markers and polylines are visible. A result with no markers and no
        // points has no bounds to build, and the venues keep framing the map.
        if (pointsIncluded) {
            listener.placesFragment.mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds.build(), 100));
            // Set only after the markers, polylines and camera move have been issued.
            listener.placesFragment.mKmlLoaded = true;
        }
    }
}
