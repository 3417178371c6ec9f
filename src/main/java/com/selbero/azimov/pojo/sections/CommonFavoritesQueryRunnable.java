/*
 * Builds the events-in-common query for the section's attendee off the UI thread, then posts
 * loadCursor to the UI thread to run it.
 */
package com.selbero.azimov.pojo.sections;

import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.Util;

class CommonFavoritesQueryRunnable implements Runnable {

	final CommonFavoritesSection section;
	
	CommonFavoritesQueryRunnable(CommonFavoritesSection section) {
		this.section = section;
	}

	@Override
	public void run() {
		// mQuery is assigned before loadCursor is posted because loadCursor reads it; the
		// section's data object must be an Attendee or the cast fails.
		section.mQuery = ShareMySchedule.getInstance().getEventsInCommonQuery((Attendee) section.mDataObject);
		Util.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				section.loadCursor();		
			}
		});
		
	}

}
