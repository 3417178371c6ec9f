package com.selbero.azimov.pojo.info;

import com.selbero.azimov.pojo.Nav;

/**
 * Bus event asking the host activity to show the screen for a Nav.
 */
public class ReplaceInfo {

    private final Nav mNav;
    private boolean mAddToBackStack;

    public ReplaceInfo(Nav nav) {
        mNav = nav;
    }

    /**
     * The screen shown before this one is kept on the back stack.
     */
    public void addToBackStack() {
        mAddToBackStack = true;
    }

    public boolean isAddToBackStack() {
        return mAddToBackStack;
    }

    public Nav getNav() {
        return mNav;
    }
}
