package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.controllers.TorchGpsControllerImpl;
import com.selbero.azimov.interfaces.TorchGpsController;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Base map screen: a full-size map whose pins carry a {@link MarkerObject} in their snippet
 * ("TYPE-serial-text"). Tapping a venue pin's info window opens the venue's details page.
 */
public class Map_F extends Azimov_F {

    /**
     * What a pin stands for, read back from its snippet "TYPE-serial-text" (serial "null" when
     * the pin has no object, as the torch pin).
     */
    public static class MarkerObject {

        public enum TYPE {VENUE, TORCH_PIN}

        public final TYPE type;
        public final Long serial;

        public MarkerObject(TYPE type, Long serial) {
            this.type = type;
            this.serial = serial;
        }

        /**
         * @return the marker object of the snippet, or null when the snippet is not one
         */
        @Nullable
        public static MarkerObject fromSnippet(String snippet) {
            if (TextUtils.isEmpty(snippet)) {
                return null;
            }
            String[] parts = snippet.split("-", 3);
            if (parts.length < 2) {
                return null;
            }
            try {
                TYPE type = TYPE.valueOf(parts[0]);
                Long serial = "null".equals(parts[1]) ? null : Long.valueOf(parts[1]);
                return new MarkerObject(type, serial);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    MapView mMapView;
    GoogleMap mMap;
    /** The torch pin's poller: the map screens start it, and it pauses and resumes with them. */
    final TorchGpsController mTorchGpsController = new TorchGpsControllerImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapsInitializer.initialize(getActivity());
        mMapView = new MapView(getActivity());
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        if (mMap != null) {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    onMarkerInfoClick(marker);
                }
            });
        }
        return mMapView;
    }

    /**
     * A venue pin opens the venue; other pins do nothing.
     */
    protected void onMarkerInfoClick(Marker marker) {
        MarkerObject object = MarkerObject.fromSnippet(marker.getSnippet());
        if (object != null && object.type == MarkerObject.TYPE.VENUE && object.serial != null) {
            ReplaceInfoUtil.post(new Venue(object.serial));
        }
    }

    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        mTorchGpsController.onResume();
    }

    @Override
    public void onPause() {
        mTorchGpsController.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }
}
