package com.selbero.azimov.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.AzimovFragment;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.pojo.Nav;

/**
 * Base of the app's screens: a fragment shown for a Nav (kept in its arguments under
 * {@link #ARG_NAV}), optionally registered on the bus from onCreate to onDestroy.
 */
public abstract class Azimov_F extends Fragment implements AzimovFragment {

    /** Argument holding the screen's Nav. */
    public static final String ARG_NAV = "nav";

    private boolean mBusRegistered;

    /**
     * @return true to have the screen registered on the bus from onCreate to onDestroy
     */
    public boolean registerBusProviderOnCreateOnDestroy() {
        return false;
    }

    /**
     * @return true to give the screen's view the theme's background
     */
    protected boolean useThemeBackground() {
        return false;
    }

    /**
     * @return the Nav the screen was opened with, an empty Nav when it was given none
     */
    @Override
    public Nav getNav() {
        Bundle args = getArguments();
        Nav nav = args == null ? null : (Nav) args.getSerializable(ARG_NAV);
        return nav == null ? new Nav("") : nav;
    }

    public Context getApplicationContext() {
        return getActivity() != null ? getActivity().getApplicationContext() : Controller.getContext();
    }

    /**
     * Registers the screen on the bus, once; it is unregistered in onDestroy.
     */
    protected void registerOnBus() {
        if (!mBusRegistered) {
            BusProvider.register(this);
            mBusRegistered = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (registerBusProviderOnCreateOnDestroy()) {
            registerOnBus();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (useThemeBackground() && getActivity() != null) {
            TypedArray a = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            view.setBackgroundColor(a.getColor(0, Color.WHITE));
            a.recycle();
        }
    }

    @Override
    public void onDestroy() {
        if (mBusRegistered) {
            BusProvider.unregister(this);
            mBusRegistered = false;
        }
        super.onDestroy();
    }
}
