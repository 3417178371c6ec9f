package com.selbero.azimov.model;

import android.graphics.drawable.Drawable;

import com.selbero.azimov.interfaces.ProfileTile;

/**
 * A profile tile that shows a count in a badge.
 */
public interface BadgeTile extends ProfileTile {

    Drawable getBadgeDrawable();
}
