package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

/**
 * Built from a cursor, a details view and the data object being shown.
 */
public class FriendScheduleSection extends LinearListSection {

	public FriendScheduleSection(Cursor c,
			final DetailsView detailsview, final DataObject dataObj) {
		super(c, detailsview, dataObj);
	}

	@Override
	protected List<DataObject> getDataObjects() {
		return null;
	}
	
}
