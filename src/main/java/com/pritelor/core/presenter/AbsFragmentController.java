package com.pritelor.core.presenter;

import com.selbero.azimov.interfaces.AzimovFragment;

/**
 * Base of a screen controller: holds the fragment it serves and loads that screen's data.
 */
public abstract class AbsFragmentController {

    protected final AzimovFragment mFragment;

    public AbsFragmentController(AzimovFragment fragment) {
        mFragment = fragment;
    }

    public abstract void loadData();
}
