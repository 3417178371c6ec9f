/*
 * A list section of a friend's scheduled events, queried synchronously from the database whenever
 * getDataObjects is called and kept in mEvents for the row click listeners.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.services.ShareMySchedule;

import java.util.List;

public class FriendScheduleSection extends LinearListSection {

	private List<DataObject> mEvents;

	public FriendScheduleSection(Cursor c,
			final DetailsView detailsview, final DataObject dataObj) {
		super(c, detailsview, dataObj);
	}

	@Override
	protected View initView() {
		ViewGroup rows = (ViewGroup) super.initView();
		// mEvents is passed as it stands once super.initView has returned.
		EventRows.setClickListener(rows, mEvents, new FriendScheduleClickListener(this));
		return rows;
	}

	@Override
	protected List<DataObject> getDataObjects() {
		// Every call runs a fresh query and replaces mEvents; the section's data object must be an
		// Attendee or the cast fails.
		mEvents = EventRows.fromCursor(Database.getDB().query(
				ShareMySchedule.getInstance().getFriendScheduleQuery((Attendee) mDataObject)));
		return mEvents;
	}
	
}
