/*
 * Lists every tag from the tag table as a check box and writes each toggle straight back to
 * tag_object. A box starts checked when a tag_object row links its tag to the page's attendee.
 * getStatus attaches the section only on an attendee page whose serial equals AttendeeApi's
 * current attendee id. The database handle is fetched anew for each query and each write.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.services.AttendeeApi;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * On the signed-in attendee's own page: every tag with a check box; checking one adds the tag to
 * the attendee (tag_object), unchecking removes it. Matches are made from these tags.
 */
public class AddTagsSection extends DetailsSectionImpl {

    private static final String TYPE_ATTENDEE = "attendee";

    public AddTagsSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private SQLiteDatabase getDb() {
        return Database.getDB(getContext()).getSQLiteDatabase();
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final String serial = String.valueOf(mDataObject.serial());
        // The subquery counts this attendee's links to each tag, so column 2 is 0 or more and any
        // positive count checks the box. Rows come ordered by sort_order, then by name.
        Cursor cursor = getDb().rawQuery("SELECT tag.serial, tag.name, (SELECT COUNT(*) FROM tag_object WHERE tag_object.tag = tag.serial"
                + " AND tag_object.object_type = ? AND tag_object.object_serial = ?) FROM tag ORDER BY tag.sort_order, tag.name",
                new String[]{TYPE_ATTENDEE, serial});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // tagSerial is captured per row, so each box's listener writes only its own tag.
                final long tagSerial = cursor.getLong(0);
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(cursor.getString(1));
                // setChecked runs before the listener is attached, so setting the starting state
                // writes nothing to the database.
                checkBox.setChecked(cursor.getInt(2) > 0);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            getDb().execSQL("INSERT OR REPLACE INTO tag_object (tag, object_type, object_serial) VALUES (?, ?, ?)",
                                    new Object[]{tagSerial, TYPE_ATTENDEE, mDataObject.serial()});
                        } else {
                            getDb().execSQL("DELETE FROM tag_object WHERE tag = ? AND object_type = ? AND object_serial = ?",
                                    new Object[]{tagSerial, TYPE_ATTENDEE, mDataObject.serial()});
                        }
                    }
                });
                layout.addView(checkBox);
            }
            // Closing here is fine because the listeners keep only the tag serial and never read
            // the cursor.
            cursor.close();
        }
        return layout;
    }

    @Override
    public DetailsSection.Status getStatus() {
        boolean ownPage = isType(DetailsType.ATTENDEE)
                && mDataObject.serial() == AttendeeApi.getInstance().getCurrentAttendeeId(getContext());
        return ownPage ? DetailsSection.Status.VISIBLE : DetailsSection.Status.NOT_ATTACHED;
    }
}
