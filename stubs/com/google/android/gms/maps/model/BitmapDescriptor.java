// Stand-in for Google Maps' BitmapDescriptor (Google Play services maps are not served here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource the icon was made from (stand-in only). */
    public int getResourceId() {
        return resourceId;
    }
}
