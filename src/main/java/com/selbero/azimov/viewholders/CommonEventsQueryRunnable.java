package com.selbero.azimov.viewholders;

import android.database.Cursor;
import android.text.TextUtils;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.userData.EventFavorites;
import com.selbero.azimov.services.ShareMySchedule;
import com.selbero.azimov.util.SqlQuery;
import com.selbero.azimov.util.Util;

/**
 * Runs off the UI thread: when the attendee has favourite events in common with the signed-in
 * attendee, puts the events-in-common heart on the row (CommonEventsIconRunnable).
 */
class CommonEventsQueryRunnable implements Runnable {
    final AttendeeViewHolder holder;
    final long serial;
    final DataObject attendee;

    CommonEventsQueryRunnable(final AttendeeViewHolder holder, final long serial, final DataObject attendee) {
        this.holder = holder;
        this.serial = serial;
        this.attendee = attendee;
    }

    @Override
    public void run() {
        // Without favourites of one's own there is nothing in common.
        if (TextUtils.isEmpty(EventFavorites.getActiveEventsSerialCSV())) {
            return;
        }
        final SqlQuery query = ShareMySchedule.getInstance().getEventsInCommonQuery(new Attendee(this.serial));
        if (query == null) {
            return;
        }
        final Cursor cursor = Database.getDB().query(query);
        if (cursor == null) {
            return;
        }
        final boolean inCommon;
        try {
            inCommon = cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
        if (inCommon) {
            Util.runOnUiThread(new CommonEventsIconRunnable(this));
        }
    }
}
