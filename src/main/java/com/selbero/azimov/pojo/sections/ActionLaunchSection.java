/*
 * Builds a link row for a details page from the shown object's link URL, with the object's values
 * filled in by StringUtil.inject. The section is hidden when that URL comes out empty. initView
 * and getStatus each rebuild the URL, so both see the same value while the object is unchanged.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * A row launching the shown object's external link (its link URL, filled in as a template).
 * The style option "label" names the row.
 */
public class ActionLaunchSection extends DetailsSectionImpl {

    public ActionLaunchSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getUrl() {
        com.pritelor.core.model.DataObject coreObject = getCoreObject();
        // No core object, or a null result from inject, both yield "", which getStatus reads as no
        // link.
        String url = coreObject == null ? null : StringUtil.inject(coreObject.getLinkUrl(), coreObject);
        return url == null ? "" : url;
    }

    @Override
    protected View initView() {
        // Without style options, or without a label option, the row falls back to the
        // section_launch string.
        String label = mStyleOptions == null ? "" : mStyleOptions.optString("label", "");
        if (TextUtils.isEmpty(label)) {
            label = getContext().getString(R.string.section_launch);
        }
        return makeLinkRow(label, getUrl());
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getUrl()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
