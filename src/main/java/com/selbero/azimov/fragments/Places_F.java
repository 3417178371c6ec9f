/*
 * Shows venue pins, the festival's KML overlay and a live torch pin on the inherited map.
 * onViewCreated runs its work only when the map exists. It creates a DetailMapController whose
 * callbacks add each venue pin and move the camera onto the venues, loads the KML through
 * KmlResultListener and starts torch polling with TorchMarkerListener. Map_F then pauses and
 * resumes that polling with the screen.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.controllers.DetailMapController;
import com.selbero.azimov.interfaces.OnMapDataReadyListener;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.Util;

/**
 * The places map (/places): every venue pin, the festival's KML overlay with the camera fitted to
 * it, and the torch pin, polled while the screen is resumed.
 */
public class Places_F extends Map_F {

    /**
     * While this flag is false, venue data moves the camera; once it is true, onDataReady no
     * longer moves it.
     */
    boolean mKmlLoaded;
    Marker mTorchMarker;

    private DetailMapController mDetailMapController;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMap == null) {
            // Without a map, nothing is loaded and torch polling is not started.
            return;
        }
        mDetailMapController = new DetailMapController(null, new OnMapDataReadyListener() {
            @Override
            public void onDataReady() {
                // The venues frame the map until the KML overlay fits the camera to itself
                Util.runOnUiThread(Places_F.this, new Runnable() {
                    @Override
                    public void run() {
                        LatLng position = mDetailMapController.getMapPosition();
                        if (mMap != null && !mKmlLoaded && position != null) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, mDetailMapController.getZoomLevel()));
                        }
                    }
                });
            }

            @Override
            public void onPinReady(final MarkerOptions options, long serial) {
                Util.runOnUiThread(Places_F.this, new Runnable() {
                    @Override
                    public void run() {
                        // mMap is checked again inside the UI-thread task before the pin is added.
                        if (mMap != null) {
                            mMap.addMarker(options);
                        }
                    }
                });
            }
        });
        mDetailMapController.initMaps(getActivity());

        MapUtil.loadKml(new KmlResultListener(this));
        mTorchGpsController.startPolling(new TorchMarkerListener(this));
    }
}
