package com.selbero.azimov.interfaces;

import android.support.v4.app.FragmentActivity;

import com.selbero.azimov.pojo.Nav;

/**
 * A screen of the app: a fragment shown for a Nav.
 */
public interface AzimovFragment {

    /**
     * @return the Nav the screen was opened with
     */
    Nav getNav();

    FragmentActivity getActivity();
}
