package com.selbero.azimov.interfaces;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Polls the torch position and hands it to a listener as a map marker. The host forwards its
 * lifecycle, so polling stops on pause and starts again on resume.
 */
public interface TorchGpsController extends LifeCycleObserver {

    /**
     * Start polling; each new position is handed to the listener as marker options.
     */
    void startPolling(OnFinishResultListener<MarkerOptions> torchMarkerOptionsListener);
}
