package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

/**
 * The data object must be an Attendee, because CommonFavoritesQueryRunnable casts it.
 */
public class CommonFavoritesSection extends LinearListSection {

	public CommonFavoritesSection(Cursor c,
			final DetailsView detailsview, final DataObject dataObj) {
		super(c, detailsview, dataObj);
	}

	@Override
	protected List<DataObject> getDataObjects() {
		return null;
	}
	
}
