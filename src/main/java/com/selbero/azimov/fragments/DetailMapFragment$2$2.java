package com.selbero.azimov.fragments;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.selbero.azimov.util.MapUtil;

import java.util.Iterator;

class DetailMapFragment$2$2 implements Runnable {
    final DetailMapFragment$2 outer;
    final MapUtil.KmlResult kmlResult;
    
    DetailMapFragment$2$2(final DetailMapFragment$2 outer, final MapUtil.KmlResult kmlResult) {
        this.outer = outer;
        this.kmlResult = kmlResult;
    }
    
    @Override
    public void run() {
        if (this.outer.this$0.getMap() == null) {
            return;
        }
        // The builder is created once and then reused, so bounds keep growing across runs and
        // earlier KML points stay inside the camera frame.
        if (DetailMapFragment.getBoundsBuilder(this.outer.this$0) == null) {
            DetailMapFragment.setBoundsBuilder(this.outer.this$0, new LatLngBounds.Builder());
        }
        boolean pointsIncluded = false;
        final Iterator<MarkerOptions> iterator = this.kmlResult.markerOptionsList.iterator();
        while (iterator.hasNext()) {
            final MarkerOptions markerOptions = iterator.next();
            this.outer.this$0.getMap().addMarker(markerOptions);
            DetailMapFragment.getBoundsBuilder(this.outer.this$0).include(markerOptions.getPosition());
            pointsIncluded = true;
        }
        final Iterator<PolylineOptions> iterator2 = this.kmlResult.polylineOptionsList.iterator();
        while (iterator2.hasNext()) {
            final PolylineOptions polylineOptions = iterator2.next();
            this.outer.this$0.getMap().addPolyline(polylineOptions);
            // Every polyline vertex is included, not only the markers, so whole routes fit in
            // view.
            final Iterator<LatLng> iterator3 = polylineOptions.getPoints().iterator();
            while (iterator3.hasNext()) {
                DetailMapFragment.getBoundsBuilder(this.outer.this$0).include(iterator3.next());
                pointsIncluded = true;
            }
        }
        if (this.outer.this$0.getMap() != null && pointsIncluded) {
            // Only a run that included a point moves the camera: build() throws
            // IllegalStateException while no point was included. The 100 is padding in pixels
            // around the bounds.
            this.outer.this$0.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(DetailMapFragment.getBoundsBuilder(this.outer.this$0).build(), 100));
        }
    }
}
