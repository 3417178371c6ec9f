/*
 * Shows one row that opens ReminderDialog_F for the shown event when tapped, passing the event's
 * serial under the event_serial argument key. The row is only attached when the shown object is a
 * Schedule whose canBeReminded() returns true, so any other object reports NOT_ATTACHED.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.ReminderDialog_F;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * A row opening the reminder dialog for the shown event, when it can still be reminded.
 */
public class ReminderSection extends DetailsSectionImpl {

    public ReminderSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected View initView() {
        return makeRow(getContext().getString(R.string.section_reminder), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs the support fragment manager, so a tap from a host that is not
                // a FragmentActivity does nothing.
                if (getActivity() instanceof FragmentActivity) {
                    final ReminderDialog_F dialog = new ReminderDialog_F();
                    final Bundle extras = new Bundle();
                    extras.putLong("event_serial", mDataObject.serial());
                    dialog.setArguments(extras);
                    dialog.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    @Override
    public DetailsSection.Status getStatus() {
        // The instanceof check comes first, so a non-Schedule object is never cast.
        return mDataObject instanceof Schedule && ((Schedule) mDataObject).canBeReminded()
                ? DetailsSection.Status.VISIBLE : DetailsSection.Status.NOT_ATTACHED;
    }
}
