/*
 * Shows the shown object's comma-separated categories as one text block, attached only when that
 * text is non-empty after trimming.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * The categories of the shown object, comma separated.
 */
public class CategoriesSection extends DetailsSectionImpl {

    public CategoriesSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getCategories() {
        String categories = mDataObject.categoriesCSV();
        // A null CSV becomes empty, which getStatus turns into NOT_ATTACHED, so initView is not
        // reached for an object without categories.
        return categories == null ? "" : categories.trim();
    }

    @Override
    protected View initView() {
        return makeText(getCategories());
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getCategories()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
