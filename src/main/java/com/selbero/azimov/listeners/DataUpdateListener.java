package com.selbero.azimov.listeners;

/**
 * Told when the data a screen shows has been updated.
 */
public interface DataUpdateListener {

    void onUpdate();
}
