package com.selbero.azimov.util;

import android.view.View;

import com.selbero.azimov.view.BottomBarView;

/**
 * Finds a screen's bottom bar.
 */
public class BottomBarUtil {

    private BottomBarUtil() {
    }

    /**
     * The BottomBarView with that id under root, or null when the layout has none.
     */
    public static BottomBarView getBottomBar(View root, int id) {
        if (root == null) {
            return null;
        }
        final View view = root.findViewById(id);
        return view instanceof BottomBarView ? (BottomBarView) view : null;
    }
}
