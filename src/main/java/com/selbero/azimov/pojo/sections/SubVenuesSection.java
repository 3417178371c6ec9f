/*
 * Lists the venues whose parent is the shown venue, ordered by sort_order and then name, each
 * wrapped as a Venue for the DataListSection base to render. Any details type other than VENUE
 * gives an empty list, as does a venue with no child venues.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Venue;

import java.util.ArrayList;
import java.util.List;

/**
 * The venues inside the shown venue.
 */
public class SubVenuesSection extends DataListSection {

    public SubVenuesSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected List<DataObject> getDataObjects() {
        List<DataObject> venues = new ArrayList<>();
        if (isType(DetailsType.VENUE)) {
            for (Long serial : querySerials("SELECT serial FROM venue WHERE parent = ? ORDER BY sort_order, name", serialArg())) {
                venues.add(new Venue(serial));
            }
        }
        return venues;
    }
}
