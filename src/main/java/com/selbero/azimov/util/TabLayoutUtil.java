package com.selbero.azimov.util;

import android.support.design.widget.TabLayout;
import android.view.View;

/**
 * TabLayout helpers.
 */
public class TabLayoutUtil {

    private TabLayoutUtil() {
    }

    /**
     * True when the tabs, at their natural widths, do not fit in the layout's width (the screen's
     * width before the layout is laid out).
     */
    public static boolean canScroll(TabLayout layout) {
        if (layout == null || layout.getChildCount() == 0) {
            return false;
        }
        final View tabStrip = layout.getChildAt(0);
        tabStrip.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int available = layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        if (layout.getWidth() <= 0) {
            available = layout.getResources().getDisplayMetrics().widthPixels;
        }
        return tabStrip.getMeasuredWidth() > available;
    }
}
