/*
 * Deferred tab-strip adjustment for the favourites screen. The fragment posts it to the strip with
 * View.post right after setViewPager, so the fill runs later on the UI thread rather than during
 * view setup.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Task that runs PagerStripUtil.fillStripIfShort on the strip passed to the constructor.
 */
class FavoritesStripFillRunnable implements Runnable {

    final Favorites_Activity_Fragment fragment;
    final PagerSlidingTabStrip pagerSlidingTabStrip;

    FavoritesStripFillRunnable(Favorites_Activity_Fragment fragment, PagerSlidingTabStrip strip) {
        this.fragment = fragment;
        pagerSlidingTabStrip = strip;
    }

    @Override
    public void run() {
        PagerStripUtil.fillStripIfShort(pagerSlidingTabStrip);
    }
}
