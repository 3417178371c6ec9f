/*
 * Draws a loaded KML result onto the detail map fragment's map and moves the camera to fit it.
 * Each marker is added with its position included in the fragment's bounds builder, then each
 * polyline is added with every one of its points included. The builder is read and written through
 * DetailMapFragment's static accessors, so several runs add to the same bounds.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selbero.azimov.util.MapUtil;

import java.util.Iterator;

class DetailMapKmlRunnable implements Runnable {
    final DetailMapDataListener listener;
    final MapUtil.KmlResult kmlResult;
    
    DetailMapKmlRunnable(final DetailMapDataListener listener, final MapUtil.KmlResult kmlResult) {
        this.listener = listener;
        this.kmlResult = kmlResult;
    }
    
    @Override
    public void run() {
        // Without a map nothing is drawn and this result is dropped; the run is not repeated.
        if (this.listener.fragment.getMap() == null) {
            return;
        }
        // The builder is created only when missing, so points from earlier runs stay in it and the
        // camera fits all of them together.
        if (DetailMapFragment.getBoundsBuilder(this.listener.fragment) == null) {
            DetailMapFragment.setBoundsBuilder(this.listener.fragment, new LatLngBounds.Builder());
        }
        boolean pointsIncluded = false;
        final Iterator<MarkerOptions> iterator = this.kmlResult.markerOptionsList.iterator();
        while (iterator.hasNext()) {
            final MarkerOptions markerOptions = iterator.next();
            this.listener.fragment.getMap().addMarker(markerOptions);
            DetailMapFragment.getBoundsBuilder(this.listener.fragment).include(markerOptions.getPosition());
            pointsIncluded = true;
        }
        final Iterator<PolylineOptions> polylineIterator = this.kmlResult.polylineOptionsList.iterator();
        while (polylineIterator.hasNext()) {
            final PolylineOptions polylineOptions = polylineIterator.next();
            this.listener.fragment.getMap().addPolyline(polylineOptions);
            // A polyline's vertices widen the bounds as well, so a result with lines and no
            // markers still moves the camera.
            final Iterator<LatLng> pointIterator = polylineOptions.getPoints().iterator();
            while (pointIterator.hasNext()) {
                DetailMapFragment.getBoundsBuilder(this.listener.fragment).include(pointIterator.next());
                pointsIncluded = true;
            }
        }
        if (this.listener.fragment.getMap() != null && pointsIncluded) {
            // Only a run that included a point moves the camera: build() throws
            // IllegalStateException while no point was included. The 100 is padding in pixels
            // around the bounds.
            this.listener.fragment.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(DetailMapFragment.getBoundsBuilder(this.listener.fragment).build(), 100));
        }
    }
}
