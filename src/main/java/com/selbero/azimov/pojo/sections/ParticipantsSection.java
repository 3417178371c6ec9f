/*
 * Lists the index objects related to the shown object, leaving out the sponsor category.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

/**
 * Who takes part in the shown event (speakers, artists ...), sponsors left out.
 */
public class ParticipantsSection extends DataListSection {

    public ParticipantsSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected List<DataObject> getDataObjects() {
        return getRelatedIndexes(getSponsorCategory(), false);
    }

    /**
     * The sponsor_category style option overrides SPONSOR_CATEGORY. With no style options, or no
     * such key, the default is used. The false flag passed with it is the opposite of the true
     * flag SponsorSection passes.
     */
    private String getSponsorCategory() {
        return mStyleOptions == null ? SPONSOR_CATEGORY : mStyleOptions.optString("sponsor_category", SPONSOR_CATEGORY);
    }
}
