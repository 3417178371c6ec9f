package com.selbero.azimov.game;

/**
 * Actions that earn points in the festival game. The server knows each by its lower case name.
 */
public enum GameActionType {
    PHOTO_FRAME;

    public String getKey() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
