/*
 * Carries a snapshot of one event's row values and, when run, pushes them into a row view holder
 * through the event adapter's setter methods. The constructor only stores the values. run first
 * checks that the holder's id still equals this event's serial, and does nothing otherwise. It
 * then binds image, times, name, subtitle, registration, distance, highlight, reminders, ticket
 * icon, quick play, friends count and top-right icon. The ticket icon's click listener reads the
 * adapter and tickets URL from this object.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.services.EventbriteApi;
import com.selbero.azimov.services.Restrictions;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.view.ViewHolder;

class EventBindRunnable implements Runnable {

    /**
     * Serial of the event these values belong to; run compares it with the holder's id before
     * binding anything.
     */
    final int eventSerial;
    final ViewHolder holder;
    final Context context;
    final String eventPictureUrl;
    final String eventTimeStart;
    final String eventTimeStop;
    final boolean eventShowWhatson;
    final String eventTimeDisplay;
    final String eventName;
    final Restrictions.EventRestrictionStatus restrictionStatus;
    final String eventSubtitle;
    final String eventVenueName;
    final int eventRegistrationRequirement;
    final Event event;
    final String eventbriteId;
    final long eventVenueSerial;
    final Double eventVenueGpsLat;
    final Double eventVenueGpsLon;
    final String eventVenueAddress;
    final boolean isHighlighted;
    final String ticketsUrl;
    final String musicLink;
    final String videoLink;
    /**
     * Only the first element is read, as the top-right icon, so the array must be non-null and
     * non-empty when run executes.
     */
    final String[] topRightImage;

    /**
     * Adapter whose setter methods do the binding; TicketClickListener also reaches its activity
     * through this field.
     */
    final EventAdapter adapter;

    EventBindRunnable(EventAdapter eventAdapter,
                      int eventSerial,
                      ViewHolder viewholder,
                      Context context,
                      String eventPictureUrl,
                      String time_start, String time_stop, boolean showWhatson, String timeDisplay,
                      String eventName, Restrictions.EventRestrictionStatus eventRestrictionStatus,
                      String eventSubtitle,
                      String eventVenueName,
                      int eventRegistrationRequirement,
                      Event event,
                      String eventbriteId,
                      long eventVenueSerial,
                      Double eventVenueGpsLat, Double eventVenueGpsLon, String eventVenueAddress, boolean isHighlighted, String ticketsUrl,
                      String musicLink, String videoLink,
                      String[] topRightImage) {
        this.adapter = eventAdapter;
        this.eventSerial = eventSerial;
        this.holder = viewholder;
        this.context = context;
        this.eventPictureUrl = eventPictureUrl;
        this.eventTimeStart = time_start;
        this.eventTimeStop = time_stop;
        this.eventShowWhatson = showWhatson;
        this.eventTimeDisplay = timeDisplay;
        this.eventName = eventName;
        this.restrictionStatus = eventRestrictionStatus;
        this.eventSubtitle = eventSubtitle;
        this.eventVenueName = eventVenueName;
        this.eventRegistrationRequirement = eventRegistrationRequirement;
        this.event = event;
        this.eventbriteId = eventbriteId;
        this.eventVenueSerial = eventVenueSerial;
        this.eventVenueGpsLat = eventVenueGpsLat;
        this.eventVenueGpsLon = eventVenueGpsLon;
        this.eventVenueAddress = eventVenueAddress;
        this.isHighlighted = isHighlighted;
        this.ticketsUrl = ticketsUrl;
        this.musicLink = musicLink;
        this.videoLink = videoLink;
        this.topRightImage = topRightImage;
    }

    @Override
    public void run() {

        // A holder with another id now stands for a different event, so these values are dropped
        // instead of being written into it.
        if (eventSerial != holder.getId()) {
            return;
        }

        // set image
        adapter.setThumbnail(context, holder, eventPictureUrl);

        // set the times (or whatson, as the case may be)
        adapter.setDatetime(context, eventTimeStart, eventTimeStop, eventShowWhatson, eventTimeDisplay, holder);

        // set the name
        adapter.setEventName(holder, eventName);

        // set the subtitle
        adapter.setSubtitle(restrictionStatus, holder, context, eventSubtitle, eventVenueName);

        // set registration status
        adapter.setRegistrationStatus(holder, eventRegistrationRequirement, context, event);

        // Eventbrite status
        if (EventbriteApi.isEnabled()) {
            // Eventbrite state is bound only while that integration is enabled; otherwise those
            // views are left as they were.
            adapter.setEventbrite(holder, eventbriteId, eventTimeStart, eventVenueSerial);
        }

        // --- set the DISTANCE! --- //
        adapter.setDistance(eventVenueGpsLat, eventVenueGpsLon, eventVenueAddress, context, holder);

        // set highlight
        adapter.setHighlightedEvent(holder, isHighlighted);

        // set reminder drawable
        adapter.setReminders(holder, eventSerial, context);

        // set tickets button
        if (!TextUtils.isEmpty(ticketsUrl)) {
            // A non-empty tickets URL shows the ticket icon and opens the URL on tap. Otherwise,
            // with the favourited-subevent highlight setting on, the icon shows only for a
            // favourite event, using the highlight drawable. With the setting off, the icon is
            // hidden.
            adapter.populateVisibleView(holder.getView(R.id.ticket), true);
            holder.getView(R.id.ticket).setOnClickListener(new TicketClickListener(this));
        } else if (Settings.getBoolean("CONFIG_enable_details_subevent_highlight_favorited", false)) {
            // When the setting is on but the event is not a favourite, the ticket view's
            // visibility is not changed here.
            if (event.isFavorite()) {
                adapter.populateVisibleView(holder.getView(R.id.ticket), true);
                ImageView ticket = (ImageView) holder.getView(R.id.ticket);

                // The drawable swap is posted to the ticket view, so it runs through that view's
                // message queue after this bind.
                ticket.post(new FavoriteHighlightRunnable(this, ticket));
            }
        } else {
            adapter.populateVisibleView(holder.getView(R.id.ticket), false);
        }

        //QuickPlay
        adapter.setQuickPlay(context, holder, musicLink, videoLink, eventName);

        // Share my schedule friends
        int friends;
        // Without the share-my-schedule feature, the friends count is bound as 0.
        if (ShareMySchedule.isEnabled(context)) {
            friends = ShareMySchedule.getInstance(context).getFriendsCountByEvent(eventSerial);
        } else {
            friends = 0;
        }

        adapter.setFriendsCount(holder, friends);

        // Top right icon
        adapter.setTopRightIcon(context, holder, topRightImage[0]);
    }
}
