/*
 * Shows the shown event's date and time as one text, built by Event.getDateTimeFormatted from the
 * start, stop, isShow_whatson flag and display text. The same text decides whether the section is
 * attached.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;

/**
 * When the shown event takes place: its day and times (or its time display text).
 */
public class ScheduleSection extends DetailsSectionImpl {

    public ScheduleSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getScheduleText() {
        String text = null;
        if (mDataObject instanceof Schedule) {
            Schedule schedule = (Schedule) mDataObject;
            // A text is only built when there is a start time or a non-empty display text. With
            // neither, or for a non-Schedule object, this returns null.
            if (schedule.getTimeStart() != null || !TextUtils.isEmpty(schedule.getTimeDisplay())) {
                text = Event.getDateTimeFormatted(schedule.getTimeStart(), schedule.getTimeStop(),
                        schedule.isShow_whatson(), schedule.getTimeDisplay());
            }
        }
        return text;
    }

    @Override
    protected View initView() {
        return makeText(getScheduleText());
    }

    @Override
    public DetailsSection.Status getStatus() {
        // The text is formatted again on every call, so the status always follows the object's
        // current times.
        return TextUtils.isEmpty(getScheduleText()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
