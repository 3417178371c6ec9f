/*
 * Receives finished torch marker options and, on a non-null true flag with non-null options,
 * queues a TorchMarkerRunnable through Util.runOnUiThread; unlike the KML listener, it passes no
 * fragment to that call.
 */
package com.selbero.azimov.fragments;

import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.util.Util;

class TorchMarkerListener implements OnFinishResultListener<MarkerOptions> {

    final Places_F placesFragment;

    TorchMarkerListener(Places_F placesFragment) {
        this.placesFragment = placesFragment;
    }

    @Override
    public void onFinish(Boolean success, MarkerOptions torchMarkerOptions) {
        if (success != null
                && success && torchMarkerOptions != null) {
            Util.runOnUiThread(new TorchMarkerRunnable(this, torchMarkerOptions));
        }
    }
}
