package com.selbero.azimov.controllers;

import android.app.Activity;
import android.database.Cursor;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selbero.azimov.interfaces.OnMapDataReadyListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the map position, zoom level, overlay and pins of a venue's map: the venue and its
 * sub-venues (its locations), or every venue when no venue is given. Data is loaded off the UI
 * thread; the listener hears onDataReady once on the UI thread, then onPinReady per pin from the
 * loading thread.
 */
public class DetailMapController {

    private final Venue mVenue;
    private final OnMapDataReadyListener mListener;

    private volatile LatLng mMapPosition;
    private volatile float mZoomLevel;

    public DetailMapController(Venue venue, OnMapDataReadyListener listener) {
        mVenue = venue;
        mListener = listener;
    }

    /**
     * Load the pins, then tell the listener
     */
    public void initMaps(Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Venue> venues = loadVenues();
                List<MarkerOptions> pins = new ArrayList<MarkerOptions>();
                List<Long> serials = new ArrayList<Long>();
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for (Venue venue : venues) {
                    MarkerOptions pin = MapUtil.getVenuePin(venue);
                    if (pin != null) {
                        pins.add(pin);
                        serials.add(venue.serial());
                        bounds.include(pin.getPosition());
                    }
                }
                computePosition(pins, bounds);
                if (mListener != null) {
                    Util.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onDataReady();
                        }
                    });
                    for (int i = 0; i < pins.size(); i++) {
                        mListener.onPinReady(pins.get(i), serials.get(i));
                    }
                }
            }
        }).start();
    }

    private void computePosition(List<MarkerOptions> pins, LatLngBounds.Builder bounds) {
        LatLng position = mVenue != null ? mVenue.latLng() : null;
        if (position == null && !pins.isEmpty()) {
            position = bounds.build().getCenter();
        }
        if (position == null) {
            position = MapUtil.getDefaultPosition();
        }
        mZoomLevel = mVenue != null ? MapUtil.getVenueZoomLevel() : MapUtil.getVenueZoomLevel() - 2;
        mMapPosition = position;
    }

    /**
     * The venue and its sub-venues, or every venue when there is no venue
     */
    private List<Venue> loadVenues() {
        List<Venue> venues = new ArrayList<Venue>();
        Cursor cursor;
        if (mVenue != null) {
            venues.add(mVenue);
            cursor = DataObject.query("SELECT serial FROM venue WHERE parent = ? ORDER BY sort_order", String.valueOf(mVenue.serial()));
        } else {
            cursor = DataObject.query("SELECT serial FROM venue ORDER BY sort_order");
        }
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    venues.add(new Venue(cursor.getLong(0)));
                }
            } finally {
                cursor.close();
            }
        }
        return venues;
    }

    /**
     * @return the map centre, or null until loaded or when nothing has a position
     */
    public LatLng getMapPosition() {
        return mMapPosition;
    }

    public float getZoomLevel() {
        return mZoomLevel;
    }

    /**
     * Draw the festival's KML lines, once they have been loaded, over the given map.
     */
    public void setOverlay(GoogleMap map) {
        MapUtil.KmlResult kml = MapUtil.getLoadedKml();
        if (map != null && kml != null) {
            for (PolylineOptions line : kml.polylineOptionsList) {
                map.addPolyline(line);
            }
        }
    }
}
