package com.selbero.azimov.interfaces;

/**
 * Told when an asynchronous operation ends.
 */
public interface OnFinishListener {

    void onFinish(Boolean success);
}
