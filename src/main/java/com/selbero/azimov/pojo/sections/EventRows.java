package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;

import java.util.ArrayList;
import java.util.List;

/**
 * Event rows of the shared-schedule sections: the events of a query (column 0 the event serial),
 * and the row tags their click listeners read.
 */
final class EventRows {

    private EventRows() {
    }

    static List<DataObject> fromCursor(Cursor cursor) {
        List<DataObject> events = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                events.add(new Schedule(cursor.getLong(0)));
            }
            cursor.close();
        }
        return events;
    }

    /**
     * Tags each row with its event serial (EventAdapter.getEventSerialFromViewTag) and sets the
     * listener.
     */
    static void setClickListener(ViewGroup rows, List<DataObject> events, View.OnClickListener listener) {
        if (rows != null && events != null) {
            for (int i = 0; i < rows.getChildCount() && i < events.size(); i++) {
                View row = rows.getChildAt(i);
                row.setTag(Long.valueOf(events.get(i).serial()));
                row.setOnClickListener(listener);
            }
        }
    }
}
