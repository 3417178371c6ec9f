/*
 * Builds the list of objects that hold the shown one, picked by details type. For an event it is
 * the event named in its parent column, and for a venue the venue named in its parent column. For
 * an index object it is the events linked to it through event_type_event, ordered by start time
 * and then sort order. Each serial becomes a Schedule or a Venue for the DataListSection base to
 * render, and any other type gives an empty list.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects the shown one belongs to: a sub-event's parent event, a venue's parent venue, the
 * events a participant (index object) takes part in.
 */
public class ParentObjSection extends DataListSection {

    public ParentObjSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected List<DataObject> getDataObjects() {
        List<DataObject> parents = new ArrayList<>();
        if (isType(DetailsType.EVENT)) {
            for (Long serial : querySerials("SELECT parent FROM event WHERE serial = ?", serialArg())) {
                parents.add(new Schedule(serial));
            }
        } else if (isType(DetailsType.INDEX)) {
            // This join and ordering are the same as the ones SubEventSection uses for an index
            // object.
            for (Long serial : querySerials("SELECT event.serial FROM event JOIN event_type_event ON event_type_event.event = event.serial"
                    + " WHERE event_type_event.event_type = ? ORDER BY event.time_start, event.sort_order", serialArg())) {
                parents.add(new Schedule(serial));
            }
        } else if (isType(DetailsType.VENUE)) {
            for (Long serial : querySerials("SELECT parent FROM venue WHERE serial = ?", serialArg())) {
                parents.add(new Venue(serial));
            }
        }
        return parents;
    }
}
