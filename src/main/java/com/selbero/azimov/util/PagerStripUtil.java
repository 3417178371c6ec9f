package com.selbero.azimov.util;

import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * PagerSlidingTabStrip helpers.
 */
public class PagerStripUtil {

    private PagerStripUtil() {
    }

    /**
     * Expands the tabs to the strip's width when they are all shorter than it. The check reads
     * measured widths, so it runs after the next layout pass.
     */
    public static void fillStripIfShort(PagerSlidingTabStrip pagerSlidingTabStrip) {
        if (pagerSlidingTabStrip != null) {
            pagerSlidingTabStrip.post(new FillStripRunnable(pagerSlidingTabStrip));
        }
    }
}
