// Stand-in for Google Maps' Polyline (Google Play services maps are not served here): a line the
// stand-in GoogleMap keeps.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
