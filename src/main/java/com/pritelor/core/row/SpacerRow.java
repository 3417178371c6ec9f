package com.pritelor.core.row;

import android.support.v4.widget.Space;
import android.view.ViewGroup;

/**
 * A list row that only leaves room, for example below the last row so an ad does not cover it.
 */
public class SpacerRow {

    private final int mHeight;

    /**
     * @param height the room to leave, in pixels
     */
    public SpacerRow(int height) {
        mHeight = height;
    }

    public void setSpace(Space space) {
        ViewGroup.LayoutParams params = space.getLayoutParams();
        params.height = mHeight;
        space.setLayoutParams(params);
    }
}
