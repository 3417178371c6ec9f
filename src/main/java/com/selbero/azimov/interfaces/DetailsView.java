package com.selbero.azimov.interfaces;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.selbero.azimov.pojo.Nav;

/**
 * The details page that hosts the details sections.
 */
public interface DetailsView {

    FragmentActivity getActivity();

    Context getContext();

    /**
     * @return the Nav the page was opened with
     */
    Nav getNav();
}
