package com.selbero.azimov.interfaces;

/**
 * Binds a view in two steps: buildView binds the cheap data at once, loadNoFling does the
 * expensive loads (pictures) once the list is no longer flinging.
 */
public interface ViewCreator {

    void buildView();

    void loadNoFling();
}
