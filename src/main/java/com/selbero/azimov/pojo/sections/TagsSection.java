/*
 * Shows the shown object's tag names on one line, joined by a spaced middle dot and sorted by
 * sort_order and then name. Tags are found through tag_object by the core object's table name and
 * serial, then cached in mTags, which initView and getStatus share. onRefresh clears the cache and
 * rebuilds the view if one exists. With no core object, or no tags, the section is not attached.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of the shown object.
 */
public class TagsSection extends DetailsSectionImpl {

    /**
     * Null means the tags are not loaded yet, while an empty list means they were loaded and there
     * are none.
     */
    private List<String> mTags;

    public TagsSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private List<String> getTags() {
        if (mTags == null) {
            mTags = new ArrayList<>();
            com.pritelor.core.model.DataObject coreObject = getCoreObject();
            if (coreObject != null) {
                // The query matches on both object_type and object_serial, because tag_object
                // links tags to rows of different tables.
                Cursor cursor = Database.getDB(getContext()).getSQLiteDatabase().rawQuery(
                        "SELECT tag.name FROM tag JOIN tag_object ON tag_object.tag = tag.serial"
                                + " WHERE tag_object.object_type = ? AND tag_object.object_serial = ? ORDER BY tag.sort_order, tag.name",
                        new String[]{coreObject.getDbTableName(), String.valueOf(mDataObject.serial())});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        mTags.add(cursor.getString(0));
                    }
                    cursor.close();
                }
            }
        }
        return mTags;
    }

    @Override
    protected View initView() {
        return makeText(TextUtils.join("  ·  ", getTags()));
    }

    @Override
    public void onRefresh() {
        // Clearing the cache first makes both the rebuilt view and the next getStatus query the
        // database again.
        mTags = null;
        if (mView != null) {
            mView = initView();
        }
        super.onRefresh();
    }

    @Override
    public DetailsSection.Status getStatus() {
        return getTags().isEmpty() ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
