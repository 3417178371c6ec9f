/*
 * Replaces the tag row of a TagViewCreator's holder with a prepared list of TagView objects, but
 * only while that holder still shows the attendee the creator was built for.
 */
package com.selbero.azimov.pojo;

import android.view.View;

import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.TagView;

import java.util.List;

/**
 * Adds the tag views
 * 
 */
class AddTagViewsRunnable implements Runnable {

	final TagViewCreator creator;

	/** the views */
	final List tagViews;

	AddTagViewsRunnable(TagViewCreator creator, List tagViews) {
		this.creator = creator;
		this.tagViews = tagViews;
	}

	@Override
	public void run() {
		// A holder rebound to another attendee carries a different serial, and the prepared views
		// are then dropped rather than shown over the newer tags.
		if (creator.mHolder.attendee.serial() == creator.mSerial) {
			final EllipseFlowLayout layoutTags = creator.mHolder.layoutTags;
			creator.mHolder.tagsSet = true;
			layoutTags.removeAllViews();
			for (final TagView tagView : (List<TagView>) tagViews) {
				layoutTags.addView(tagView);
			}
			layoutTags.invalidate();
			layoutTags.setVisibility(View.VISIBLE);

		}
	}
}
