package com.pritelor.core.model;

import android.content.Context;
import android.support.annotation.Nullable;

import com.selbero.azimov.interfaces.TicketApi;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.EventbriteApi;
import com.selbero.azimov.services.EventbriteTicketApi;
import com.selbero.azimov.services.RegistrationSession;
import com.selbero.azimov.services.StandardTicketApi;

/**
 * The services the app is configured with: which ticket service, and the registration status of
 * sessions.
 */
public class Product {

    private static Product sInstance;

    private Product() {
    }

    public static synchronized Product getInstance() {
        if (sInstance == null) {
            sInstance = new Product();
        }
        return sInstance;
    }

    /**
     * Eventbrite when it is enabled, else the standard availability service.
     */
    public TicketApi getTicketApi() {
        if (EventbriteApi.isEnabled()) {
            return EventbriteTicketApi.getInstance();
        }
        return StandardTicketApi.getInstance();
    }

    /**
     * Null when the event shows no registration status.
     */
    @Nullable
    public RegistrationSession.RegistrationStatus getRegistrationSessionStatus(Context context, Event event) {
        return RegistrationSession.getStatus(context, event);
    }
}
