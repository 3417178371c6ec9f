package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.pritelor.core.factory.IViewHolderFactory;
import com.pritelor.core.model.DataObject;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Index;

import java.util.ArrayList;
import java.util.List;

/**
 * A list section whose rows are objects related to the shown one, read from the database. It is
 * not attached when, once built, it has no rows.
 */
abstract class DataListSection extends LinearListSection {

    DataListSection(Cursor cur, DetailsView fragment, com.selbero.azimov.model.DataObject dataObject) {
        super(cur, fragment, (DataObject) dataObject);
    }

    @Override
    protected IViewHolderFactory getViewHolderFactory() {
        return new DetailsRowFactory(mNav, mActivity);
    }

    @Override
    public DetailsSection.Status getStatus() {
        DetailsSection.Status status = super.getStatus();
        if (mView != null && status == DetailsSection.Status.HIDDEN) {
            status = DetailsSection.Status.NOT_ATTACHED;
        }
        return status;
    }

    /**
     * The shown object's serial, as a query argument.
     */
    protected String serialArg() {
        return String.valueOf(mDataObject.serial());
    }

    /** The index category whose members are listed as sponsors */
    protected static final String SPONSOR_CATEGORY = "Sponsors";

    /**
     * The index objects (speakers, sponsors ...) taking part in the shown event, or placed at the
     * shown venue. With a category name, only the members of that category (inCategory) or of the
     * other categories (!inCategory); with null, all of them.
     */
    protected List<DataObject> getRelatedIndexes(String categoryName, boolean inCategory) {
        String join = " FROM event_type LEFT JOIN event_type_category ON event_type_category.serial = event_type.category";
        String where;
        if (isType(DetailsType.EVENT)) {
            join += " JOIN event_type_event ON event_type_event.event_type = event_type.serial";
            where = " WHERE event_type_event.event = ?";
        } else if (isType(DetailsType.VENUE)) {
            where = " WHERE event_type.venue = ?";
        } else {
            return new ArrayList<>();
        }
        List<String> args = new ArrayList<>();
        args.add(serialArg());
        if (categoryName != null) {
            where += inCategory ? " AND IFNULL(event_type_category.name, '') = ?" : " AND IFNULL(event_type_category.name, '') <> ?";
            args.add(categoryName);
        }
        List<DataObject> indexes = new ArrayList<>();
        for (Long serial : querySerials("SELECT event_type.serial" + join + where
                + " ORDER BY event_type_category.sort_order, event_type.sort_order, event_type.name", args.toArray(new String[args.size()]))) {
            indexes.add(new Index(serial));
        }
        return indexes;
    }

    /**
     * Runs a query whose first column is a serial and returns the serials, in order.
     */
    protected List<Long> querySerials(String sql, String... args) {
        List<Long> serials = new ArrayList<>();
        Cursor cursor = Database.getDB(getContext()).getSQLiteDatabase().rawQuery(sql, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(0) && cursor.getLong(0) != 0) {
                        serials.add(cursor.getLong(0));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return serials;
    }
}
