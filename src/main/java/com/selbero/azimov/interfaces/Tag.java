package com.selbero.azimov.interfaces;

/**
 * A tag put on attendees, events and index objects.
 */
public interface Tag {

    String getSerial();

    /**
     * Reads the name from the database, so callers run it off the UI thread.
     *
     * @return the tag's name, or null when the tag is unknown
     */
    String getName();
}
