/*
 * Sets up the detail map once the map view exists. It builds a DetailMapController for the venue
 * given by the Nav's serial and starts three feeds: the controller's venue data and pins, the KML
 * load, and torch GPS polling. All three report to one DetailMapDataListener. The static accessors
 * let package-level runnables read and replace the fragment's bounds builder and torch marker,
 * which live across callbacks.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.controllers.DetailMapController;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.MapUtil;

/**
 * The detail map (/internal_map_detail): the Nav's venue with its locations, the festival's KML
 * overlay and the torch pin. The camera starts on the venue, then widens to take in the KML.
 */
public class DetailMapFragment extends Map_F {

    /**
     * Kept across KML results, so the camera takes in everything drawn so far
     */
    private LatLngBounds.Builder mBoundsBuilder;
    /**
     * The one torch marker on the map
     */
    private Marker mTorchMarker;

    /**
     * Assigned in onViewCreated and read by the listener's onDataReady; stays null when no map was
     * available.
     */
    private DetailMapController mDetailMapController;

    /**
     * Static package-level accessors used by DetailMapKmlRunnable and DetailMapTorchRunnable for
     * the fragment's private state.
     */
    static LatLngBounds.Builder getBoundsBuilder(DetailMapFragment fragment) {
        return fragment.mBoundsBuilder;
    }

    static void setBoundsBuilder(DetailMapFragment fragment, LatLngBounds.Builder builder) {
        fragment.mBoundsBuilder = builder;
    }

    static Marker getTorchMarker(DetailMapFragment fragment) {
        return fragment.mTorchMarker;
    }

    static void setTorchMarker(DetailMapFragment fragment, Marker marker) {
        fragment.mTorchMarker = marker;
    }

    DetailMapController getDetailMapController() {
        return mDetailMapController;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a map no controller, KML load or polling is started, so no data callbacks
        // follow.
        if (getMap() == null) {
            return;
        }
        final DetailMapDataListener dataListener = new DetailMapDataListener(this);

        String serial = getNav().getSerial();
        // For example, serial "42" gives Venue(42), and an empty serial gives a null venue. A
        // serial that is not numeric makes Long.parseLong throw NumberFormatException.
        Venue venue = TextUtils.isEmpty(serial) ? null : new Venue(Long.parseLong(serial));
        mDetailMapController = new DetailMapController(venue, dataListener);
        mDetailMapController.initMaps(getActivity());

        MapUtil.loadKml(new OnFinishResultListener<MapUtil.KmlResult>() {
            @Override
            public void onFinish(Boolean success, MapUtil.KmlResult result) {
                // success is a Boolean object, so it is null-checked before unboxing. Failed or
                // empty results are dropped without notice.
                if (success != null && success && result != null) {
                    dataListener.onKmlReady(result);
                }
            }
        });
        // Each successful poll passes new options on, and DetailMapTorchRunnable swaps the old
        // torch marker for the new one.
        mTorchGpsController.startPolling(new OnFinishResultListener<MarkerOptions>() {
            @Override
            public void onFinish(Boolean success, MarkerOptions torchMarkerOptions) {
                if (success != null && success && torchMarkerOptions != null) {
                    dataListener.onTorchReady(torchMarkerOptions);
                }
            }
        });
    }
}
