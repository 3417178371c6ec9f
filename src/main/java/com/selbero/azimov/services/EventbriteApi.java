package com.selbero.azimov.services;

import com.selbero.azimov.Settings;

/**
 * Eventbrite ticketing; the statuses come from EventbriteTicketApi.
 */
public class EventbriteApi {

    public static boolean isEnabled() {
        return Settings.getBoolean("CONFIG_eventbrite_enable", false);
    }
}
