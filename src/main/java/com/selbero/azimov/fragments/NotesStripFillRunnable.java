/*
 * Notes_Activity_Fragment posts this Runnable to its tab strip, so PagerStripUtil.fillStripIfShort
 * runs from the strip's message queue after the pager has been attached; the fragment is only
 * stored, not used by run.
 */
package com.selbero.azimov.fragments;

import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * Task that runs PagerStripUtil.fillStripIfShort on the strip passed to the constructor.
 */
class NotesStripFillRunnable implements Runnable {

    final Notes_Activity_Fragment fragment;
    final PagerSlidingTabStrip slidingTabs;

    NotesStripFillRunnable(Notes_Activity_Fragment fragment, PagerSlidingTabStrip strip) {
        this.fragment = fragment;
        slidingTabs = strip;
    }

    @Override
    public void run() {
        PagerStripUtil.fillStripIfShort(slidingTabs);
    }
}
