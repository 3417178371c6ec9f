/*
 * Puts the torch pin on the fragment's map in place of the one shown before. The fragment holds
 * the current pin's marker through DetailMapFragment's static accessors.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.MarkerOptions;

class DetailMapTorchRunnable implements Runnable {
    final DetailMapDataListener listener;
    final MarkerOptions torchMarkerOptions;
    
    DetailMapTorchRunnable(final DetailMapDataListener listener, final MarkerOptions torchMarkerOptions) {
        this.listener = listener;
        this.torchMarkerOptions = torchMarkerOptions;
    }
    
    @Override
    public void run() {
        // The previous pin is removed first, so one torch pin at most is shown; without a map no
        // new pin is added.
        if (DetailMapFragment.getTorchMarker(this.listener.fragment) != null) {
            DetailMapFragment.getTorchMarker(this.listener.fragment).remove();
        }
        if (this.listener.fragment.getMap() != null) {
            DetailMapFragment.setTorchMarker(this.listener.fragment, this.listener.fragment.getMap().addMarker(this.torchMarkerOptions));
        }
    }
}
