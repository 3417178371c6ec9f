package com.selbero.azimov.otto;

/**
 * Bus event: the ticket statuses were refreshed, ticket views redraw.
 */
public class TicketStatusUpdate {
}
