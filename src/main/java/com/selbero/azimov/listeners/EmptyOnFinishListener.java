package com.selbero.azimov.listeners;

import com.selbero.azimov.interfaces.OnFinishListener;

/**
 * An OnFinishListener for callers that do not wait for the result.
 */
public class EmptyOnFinishListener implements OnFinishListener {

    @Override
    public void onFinish(Boolean success) {
    }
}
