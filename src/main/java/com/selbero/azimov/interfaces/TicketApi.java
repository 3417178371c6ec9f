package com.selbero.azimov.interfaces;

import android.support.annotation.Nullable;

import com.selbero.azimov.pojo.TicketStatus;

/**
 * Ticket status per event, as shown by TicketView on the schedule rows.
 */
public interface TicketApi {

    /**
     * @return true when this ticket source is configured
     */
    boolean isEnabled();

    /**
     * @param serial the event's original serial
     * @return the last known status, or null when none is known
     */
    @Nullable
    TicketStatus getStatusFor(String serial);

    /**
     * Fetches the statuses again; a TicketStatusUpdate is posted on the bus when they change.
     */
    void updateTicketStatus();
}
