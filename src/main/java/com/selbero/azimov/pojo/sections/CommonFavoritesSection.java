/*
 * A list section of events shared with an attendee: initView starts a background thread that
 * builds the query, and loadCursor, run later on the UI thread, queries the database, fills the
 * rows, sets click listeners and updates visibility.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.util.SqlQuery;

import java.util.List;

public class CommonFavoritesSection extends LinearListSection {

	/** Set by CommonFavoritesQueryRunnable before it calls loadCursor */
	SqlQuery mQuery;
	private List<DataObject> mEvents;
	private ViewGroup mRows;

	public CommonFavoritesSection(Cursor c,
			final DetailsView detailsview, final DataObject dataObj) {
		super(c, detailsview, dataObj);
	}

	@Override
	protected View initView() {
		mRows = (ViewGroup) super.initView();
		// The rows are returned before the query exists, so getDataObjects yields null until
		// loadCursor has stored mEvents.
		new Thread(new CommonFavoritesQueryRunnable(this)).start();
		return mRows;
	}

	/**
	 * Runs mQuery and shows its events; called on the UI thread.
	 */
	void loadCursor() {
		mEvents = EventRows.fromCursor(Database.getDB().query(mQuery));
		populateLayoutWithAdapter();
		EventRows.setClickListener(mRows, mEvents, new CommonFavoritesClickListener(this));
		toggleVisibilityFromStatus();
	}

	@Override
	protected List<DataObject> getDataObjects() {
		return mEvents;
	}
	
}
