package com.selbero.azimov.interfaces;

import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.view.TicketView;

/**
 * Draws a ticket status into a TicketView: mergeView on the first build, updateView on every
 * TicketStatusUpdate.
 */
public interface ITicketViewFactory {

    void mergeView(TicketStatus status, TicketView view);

    void updateView(TicketStatus status, TicketView view);
}
