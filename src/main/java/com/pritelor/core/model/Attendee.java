package com.pritelor.core.model;

/**
 * A person at the festival (a row of the attendee table).
 */
public class Attendee extends DataObject {

    protected Attendee(long serial) {
        super("attendee", serial);
    }

    public static Attendee helper() {
        return new com.selbero.azimov.model.Attendee(0);
    }
}
