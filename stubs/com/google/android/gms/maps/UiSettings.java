// Stand-in for Google Maps' UiSettings (Google Play services maps are not served here): the
// stand-in map has no controls or gestures to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
