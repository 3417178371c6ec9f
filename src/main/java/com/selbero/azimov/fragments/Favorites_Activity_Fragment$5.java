package com.selbero.azimov.fragments;

import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Task that runs PagerStripUtil.fillStripIfShort on the strip passed to the constructor.
 */
class Favorites_Activity_Fragment$5 implements Runnable {

    final Favorites_Activity_Fragment fragment;
    final PagerSlidingTabStrip pagerSlidingTabStrip;

    Favorites_Activity_Fragment$5(Favorites_Activity_Fragment fragment, PagerSlidingTabStrip strip) {
        this.fragment = fragment;
        pagerSlidingTabStrip = strip;
    }

    @Override
    public void run() {
        PagerStripUtil.fillStripIfShort(pagerSlidingTabStrip);
    }
}
