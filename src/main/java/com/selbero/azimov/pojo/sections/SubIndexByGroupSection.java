/*
 * Builds a vertical layout of index object rows for the shown event or venue, with a title view
 * before each run of rows that share a category name. For an event the objects come through
 * event_type_event, and for a venue through event_type.venue. A missing category reads as an empty
 * name. Rows are bound by DetailsRowFactory and counted in mRowCount, which getStatus uses to
 * detach the section when a built view holds no rows.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.R;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Index;

/**
 * The index objects (speakers, sponsors ...) of the shown event or venue, under one title per
 * index category.
 */
public class SubIndexByGroupSection extends DetailsSectionImpl {

    /**
     * This count is only compared with zero, in getStatus.
     */
    private int mRowCount;

    public SubIndexByGroupSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        String sql;
        if (isType(DetailsType.EVENT)) {
            sql = "SELECT event_type.serial, IFNULL(event_type_category.name, '') FROM event_type"
                    + " JOIN event_type_event ON event_type_event.event_type = event_type.serial"
                    + " LEFT JOIN event_type_category ON event_type_category.serial = event_type.category"
                    + " WHERE event_type_event.event = ?";
        } else if (isType(DetailsType.VENUE)) {
            sql = "SELECT event_type.serial, IFNULL(event_type_category.name, '') FROM event_type"
                    + " LEFT JOIN event_type_category ON event_type_category.serial = event_type.category"
                    + " WHERE event_type.venue = ?";
        } else {
            // Other types get an empty layout and leave the row count at zero.
            return layout;
        }
        // Ordering by category first keeps each category's rows together, and the title logic
        // below relies on that. A category name returned in two separate runs would get two
        // titles.
        sql += " ORDER BY event_type_category.sort_order, event_type_category.name, event_type.sort_order, event_type.name";
        DetailsRowFactory factory = new DetailsRowFactory(mNav, mActivity);
        Cursor cursor = Database.getDB(getContext()).getSQLiteDatabase().rawQuery(sql, new String[]{String.valueOf(mDataObject.serial())});
        if (cursor != null) {
            try {
                String group = null;
                while (cursor.moveToNext()) {
                    String category = cursor.getString(1);
                    // A title goes before the first row and wherever the category name changes.
                    // For example, the names Speakers, Speakers, Sponsors give titles before rows
                    // one and three. Uncategorised objects share the empty name, so they form one
                    // group under an empty title.
                    if (group == null || !group.equals(category)) {
                        group = category;
                        TextView title = (TextView) View.inflate(getContext(), R.layout.section_group_title, null);
                        title.setText(category);
                        layout.addView(title);
                    }
                    RowViewHolder holder = factory.bindWith(layout, new Index(cursor.getLong(0)));
                    layout.addView(holder.itemView);
                    mRowCount++;
                }
            } finally {
                // The finally block closes the cursor even if inflating or binding a row throws.
                cursor.close();
            }
        }
        return layout;
    }

    @Override
    public DetailsSection.Status getStatus() {
        // Emptiness is only judged once the view is built and mView is set. Before that, the base
        // class decides.
        if (mView != null && mRowCount == 0) {
            return DetailsSection.Status.NOT_ATTACHED;
        }
        return super.getStatus();
    }
}
