/*
 * Wraps the core attendee model by serial; the static helper builds one and opens its details
 * page.
 */
package com.selbero.azimov.model;

/**
 * An attendee by serial.
 */
public class Attendee extends com.pritelor.core.model.Attendee {

    public Attendee(long serial) {
        super(serial);
    }

    public static void launchDetailsPageFromAttendeeSerial(long serial) {
        new Attendee(serial).openDetails();
    }
}
