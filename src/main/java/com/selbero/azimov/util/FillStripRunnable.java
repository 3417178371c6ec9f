/*
 * Decides whether a PagerSlidingTabStrip should stretch its tabs to fill it. It sums the widths of
 * the tab views inside the strip's first child and compares the total with the strip's own width.
 */
package com.selbero.azimov.util;

import android.view.ViewGroup;

import com.selbero.azimov.view.PagerSlidingTabStrip;

final class FillStripRunnable implements Runnable {
    final PagerSlidingTabStrip pagerSlidingTabStrip;
    
    FillStripRunnable(final PagerSlidingTabStrip pagerSlidingTabStrip) {
        this.pagerSlidingTabStrip = pagerSlidingTabStrip;
    }
    
    @Override
    public void run() {
        final ViewGroup textViewHolder = (ViewGroup)this.pagerSlidingTabStrip.getChildAt(0);
        final int width = this.pagerSlidingTabStrip.getWidth();
        final int buffer = 40;
        int childrenWidth = 0;
        final int childCount = textViewHolder.getChildCount();
        int newWidth;
        // sum the tab widths, stopping once they exceed the strip width
        for (int i = 0; i < childCount; ++i, childrenWidth = newWidth) {
            newWidth = childrenWidth + textViewHolder.getChildAt(i).getWidth();
            if (newWidth > width) {
                // The break skips the loop's update clause, so the overflowing sum is stored here,
                // which makes the check below fail.
                childrenWidth = newWidth;
                break;
            }
        }
        // Expansion needs at least 40 pixels to spare. For example, tabs of 100, 150 and 120 in a
        // 500-wide strip sum to 370, and 370 + 40 = 410 < 500, so the tabs expand.
        if (childrenWidth + buffer < width) {
            this.pagerSlidingTabStrip.setShouldExpand(true);
        }
    }
}
