package com.selbero.azimov.otto;

/**
 * Bus event: a badge count (e.g. unread messages) changed, badge views refresh their counts.
 */
public class BadgeUpdate {
}
