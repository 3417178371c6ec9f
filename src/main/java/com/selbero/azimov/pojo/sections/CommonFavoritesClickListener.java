/*
 * Opens the details screen of the event whose serial is carried by the tag of the clicked row.
 */
package com.selbero.azimov.pojo.sections;

import android.view.View;

import com.selbero.azimov.adapter.EventAdapter;
import com.selbero.azimov.model.Event;

class CommonFavoritesClickListener implements View.OnClickListener {

	final CommonFavoritesSection section;
	
	CommonFavoritesClickListener(CommonFavoritesSection section) {
		this.section = section;
	}
	
	@Override
	public void onClick(View v) {
		// EventAdapter reads the serial from the clicked view's tag; the Event is then built from
		// that serial alone.
		final long eventSerial = EventAdapter.getEventSerialFromViewTag(v);
		final Event event = new Event(eventSerial);
		event.openDetails();
	}
	
}
