/*
 * Loads the serials of the events below the shown object, picked by details type. For an event
 * these are its sub-events, for an index object the events linked through event_type_event, and
 * for a venue the events held there, each ordered by start time and then sort order. Each serial
 * becomes a Schedule. A ListItemSorter with a DifferentVenueInserter then reorders the list and
 * may add rows, and only the rows that are DataObjects are returned.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.inserter.DifferentVenueInserter;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.sorter.ListItemSorter;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events under the shown object: an event's sub-events, a participant's events, a venue's
 * events; sorted with their venue rows inserted where the venues differ.
 */
public class SubEventSection extends DataListSection {

    public SubEventSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected List<DataObject> getDataObjects() {
        List<Long> serials;
        if (isType(DetailsType.EVENT)) {
            serials = querySerials("SELECT serial FROM event WHERE parent = ? ORDER BY time_start, sort_order", serialArg());
        } else if (isType(DetailsType.INDEX)) {
            serials = querySerials("SELECT event.serial FROM event JOIN event_type_event ON event_type_event.event = event.serial"
                    + " WHERE event_type_event.event_type = ? ORDER BY event.time_start, event.sort_order", serialArg());
        } else if (isType(DetailsType.VENUE)) {
            serials = querySerials("SELECT serial FROM event WHERE venue = ? ORDER BY time_start, sort_order", serialArg());
        } else {
            // Other types get an empty list, which still goes through the sorter and yields no
            // rows.
            serials = Collections.emptyList();
        }
        ArrayList<Object> events = new ArrayList<>();
        for (Long serial : serials) {
            events.add(new Schedule(serial));
        }
        ListItemSorter sorter = new ListItemSorter();
        sorter.addInsterter(new DifferentVenueInserter());
        List<DataObject> rows = new ArrayList<>();
        for (Object row : sorter.sort(events)) {
            // Any row in the sorter's output that is not a DataObject is dropped, since the
            // returned list holds only DataObjects.
            if (row instanceof DataObject) {
                rows.add((DataObject) row);
            }
        }
        return rows;
    }
}
