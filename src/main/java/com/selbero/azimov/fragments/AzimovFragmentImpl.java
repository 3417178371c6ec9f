package com.selbero.azimov.fragments;

import com.selbero.azimov.enums.FragmentPlacement;

/**
 * A screen that may register itself on the bus and names the pane it goes to in a dual pane host.
 */
public class AzimovFragmentImpl extends Azimov_F {

    /**
     * Registers the screen on the bus (once); it is unregistered in onDestroy.
     */
    public void registerForBus() {
        registerOnBus();
    }

    /**
     * @return the pane of a dual pane host the screen goes to
     */
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.DETAIL;
    }
}
