package com.selbero.azimov.interfaces;

import java.util.Collection;

/**
 * An attendee matched with the signed-in attendee through the tags they share.
 */
public interface Match {

    /**
     * @return the attendee's serial, a decimal long
     */
    String getSerial();

    /**
     * @return the serials of the tags this match holds
     */
    Collection<String> getSerials();
}
