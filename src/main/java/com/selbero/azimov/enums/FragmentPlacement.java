package com.selbero.azimov.enums;

/**
 * Pane a screen goes to in a dual pane host: MASTER (the list side) or DETAIL.
 */
public enum FragmentPlacement {
    MASTER, DETAIL
}
