/*
 * Lists the index objects of the sponsor category related to the shown object, rendered through
 * SponsorViewHolderFactory instead of the base factory. The category is the sponsor_category style
 * option when style options exist, and SPONSOR_CATEGORY otherwise. The true flag is the
 * counterpart of the false flag ParticipantsSection passes.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.factory.IViewHolderFactory;
import com.pritelor.core.model.DataObject;
import com.selbero.azimov.factories.SponsorViewHolderFactory;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

/**
 * The sponsors of the shown event or venue: name and logo, a tap opens the sponsor's link.
 */
public class SponsorSection extends DataListSection {

    public SponsorSection(Cursor c, DetailsView detailsView, com.selbero.azimov.model.DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected IViewHolderFactory getViewHolderFactory() {
        return new SponsorViewHolderFactory();
    }

    @Override
    protected List<DataObject> getDataObjects() {
        String category = mStyleOptions == null ? SPONSOR_CATEGORY : mStyleOptions.optString("sponsor_category", SPONSOR_CATEGORY);
        return getRelatedIndexes(category, true);
    }
}
