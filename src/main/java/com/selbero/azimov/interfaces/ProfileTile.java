package com.selbero.azimov.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A tile on the profile screen. A tile whose hasBadge() is true must be a BadgeTile.
 */
public interface ProfileTile {

    boolean isEnabled(Context context);

    int getLayoutId();

    String getTitle();

    int getTitleColor();

    /**
     * @return the icon drawable resource, or 0 for none
     */
    int getIconResId();

    Drawable getBGDrawable();

    boolean hasBadge();

    String getBadgeCount(Context context);

    View.OnClickListener getOnClickListener(Fragment fragment);
}
