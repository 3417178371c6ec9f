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
class DetailMapFragment$2 implements OnMapDataReadyListener {

    final DetailMapFragment this$0;

    DetailMapFragment$2(DetailMapFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onDataReady() {
        Util.runOnUiThread(this$0, new Runnable() {
            @Override
            public void run() {
                LatLng position = this$0.getDetailMapController().getMapPosition();
                if (this$0.getMap() != null && position != null) {
                    this$0.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, this$0.getDetailMapController().getZoomLevel()));
                }
            }
        });
    }

    @Override
    public void onPinReady(final MarkerOptions options, long serial) {
        Util.runOnUiThread(this$0, new Runnable() {
            @Override
            public void run() {
                if (this$0.getMap() != null) {
                    this$0.getMap().addMarker(options);
                }
            }
        });
    }

    void onKmlReady(MapUtil.KmlResult kmlResult) {
        Util.runOnUiThread(this$0, new DetailMapFragment$2$2(this, kmlResult));
    }

    void onTorchReady(MarkerOptions torchMarkerOptions) {
        Util.runOnUiThread(this$0, new DetailMapFragment$2$3(this, torchMarkerOptions));
    }
}
