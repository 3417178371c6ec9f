/*
 * Receives a DetailMapFragment's map data and applies it to the fragment's map through
 * Util.runOnUiThread. The venue camera move and the pins are handled inline. KML and torch results
 * are passed to DetailMapKmlRunnable and DetailMapTorchRunnable, which reach the fragment through
 * this listener. The inline tasks read the map when they run, not when the callback arrives, and
 * do nothing while it is null.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.interfaces.OnMapDataReadyListener;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.Util;

/**
 * Hears the detail map's data: the venue position and pins from DetailMapController, the KML
 * result and the torch marker. Each is drawn on the UI thread.
 */
class DetailMapDataListener implements OnMapDataReadyListener {

    /**
     * Package-visible so the KML and torch runnables can reach the map and the fragment's shared
     * state.
     */
    final DetailMapFragment fragment;

    DetailMapDataListener(DetailMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReady() {
        Util.runOnUiThread(fragment, new Runnable() {
            @Override
            public void run() {
                // A null position leaves the camera where it is; zoom comes from the same
                // controller.
                LatLng position = fragment.getDetailMapController().getMapPosition();
                if (fragment.getMap() != null && position != null) {
                    fragment.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, fragment.getDetailMapController().getZoomLevel()));
                }
            }
        });
    }

    @Override
    public void onPinReady(final MarkerOptions options, long serial) {
        Util.runOnUiThread(fragment, new Runnable() {
            @Override
            public void run() {
                if (fragment.getMap() != null) {
                    fragment.getMap().addMarker(options);
                }
            }
        });
    }

    /**
     * Not part of the listener interface; called from DetailMapFragment's KML and torch callbacks.
     */
    void onKmlReady(MapUtil.KmlResult kmlResult) {
        Util.runOnUiThread(fragment, new DetailMapKmlRunnable(this, kmlResult));
    }

    void onTorchReady(MarkerOptions torchMarkerOptions) {
        Util.runOnUiThread(fragment, new DetailMapTorchRunnable(this, torchMarkerOptions));
    }
}
