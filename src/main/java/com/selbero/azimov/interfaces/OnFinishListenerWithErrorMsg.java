package com.selbero.azimov.interfaces;

/**
 * Told when an asynchronous operation ends, with the error message on failure.
 */
public interface OnFinishListenerWithErrorMsg {

    void onFinish(Boolean success, String errorMsg);
}
