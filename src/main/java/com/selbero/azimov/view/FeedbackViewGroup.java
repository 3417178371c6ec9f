package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pritelor.core.model.Model;
import com.selbero.azimov.model.Event;

import java.util.Date;

/**
 * The feedback part of an event's page. Feedback is given on an event once it has started.
 */
public class FeedbackViewGroup extends LinearLayout {

    public FeedbackViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True once the event has started (by the app's clock).
     */
    public static boolean isFeedbackVisible(Event event) {
        final Date start = event == null ? null : event.getTimeStart();
        return start != null && !Model.currentDateTime().before(start);
    }
}
