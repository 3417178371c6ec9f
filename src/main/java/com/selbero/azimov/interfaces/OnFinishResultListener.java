package com.selbero.azimov.interfaces;

/**
 * Told when an asynchronous operation ends, with its result.
 *
 * @param <T> the result type
 */
public interface OnFinishResultListener<T> {

    void onFinish(Boolean success, T result);
}
