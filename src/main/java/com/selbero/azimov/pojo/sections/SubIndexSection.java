package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

/**
 * Every index object (speakers, sponsors ...) of the shown event or venue, in one list.
 */
public class SubIndexSection extends DataListSection {

    public SubIndexSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected List<DataObject> getDataObjects() {
        return getRelatedIndexes(null, false);
    }
}
