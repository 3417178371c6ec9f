/*
 * Hands a finished KML result to the places fragment: on success it queues a KmlResultRunnable
 * through Util.runOnUiThread, passing that fragment along.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.Util;

class KmlResultListener implements OnFinishResultListener<MapUtil.KmlResult> {

    final Places_F placesFragment;

    KmlResultListener(Places_F placesFragment) {
        this.placesFragment = placesFragment;
    }

    @Override
    public void onFinish(Boolean success, MapUtil.KmlResult result) {
        // The null check comes first because unboxing a null Boolean would throw, so a null flag
        // counts as failure.
        if (success != null
                && success && result != null) {

            Util.runOnUiThread(placesFragment, new KmlResultRunnable(this,result));
        }
    }
}
