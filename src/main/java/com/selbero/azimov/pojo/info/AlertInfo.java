package com.selbero.azimov.pojo.info;

import com.selbero.azimov.pojo.Nav;

/**
 * Bus event asking the host activity to show the alert a Nav carries (title, message and the
 * deeplink its button opens).
 */
public class AlertInfo {

    private final Nav mNav;

    public AlertInfo(Nav nav) {
        mNav = nav;
    }

    public Nav getNav() {
        return mNav;
    }
}
