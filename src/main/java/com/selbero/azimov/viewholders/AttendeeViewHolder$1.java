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
 * attendee, puts the events-in-common heart on the row (AttendeeViewHolder$1$1).
 */
class AttendeeViewHolder$1 implements Runnable {
    final /* synthetic */ AttendeeViewHolder this$0;
    final /* synthetic */ long val$serial;
    final /* synthetic */ DataObject val$object;

    AttendeeViewHolder$1(final AttendeeViewHolder holder, final long serial, final DataObject object) {
        this.this$0 = holder;
        this.val$serial = serial;
        this.val$object = object;
    }

    @Override
    public void run() {
        // Without favourites of one's own there is nothing in common.
        if (TextUtils.isEmpty(EventFavorites.getActiveEventsSerialCSV())) {
            return;
        }
        final SqlQuery query = ShareMySchedule.getInstance().getEventsInCommonQuery(new Attendee(this.val$serial));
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
            Util.runOnUiThread(new AttendeeViewHolder$1$1(this));
        }
    }
}
