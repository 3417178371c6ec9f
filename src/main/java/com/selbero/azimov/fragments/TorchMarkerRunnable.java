/*
 * Replaces the places fragment's torch marker: any earlier marker is removed from the map before
 * the new options are added, and the returned Marker is kept in mTorchMarker for the next
 * replacement.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.MarkerOptions;

class TorchMarkerRunnable implements Runnable {

    final TorchMarkerListener listener;
    final MarkerOptions markerOptions;

    TorchMarkerRunnable(TorchMarkerListener listener, MarkerOptions markerOptions) {
        this.listener = listener;
        this.markerOptions = markerOptions;
    }

    @Override
    public void run() {
        if (listener.placesFragment.mTorchMarker != null) {
            listener.placesFragment.mTorchMarker.remove();
        }

        listener.placesFragment.mTorchMarker = listener.placesFragment.mMap.addMarker(markerOptions);
    }
}
