// Stand-in for Google Maps' BitmapDescriptor (Google Play services maps are not served here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor(int resourceId) {
    }
}
