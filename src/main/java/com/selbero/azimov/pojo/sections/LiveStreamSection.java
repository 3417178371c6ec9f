/*
 * Shows one link row to the session's live stream. The URL comes from the object's
 * "live_stream_url" data extension or, when that is empty, the row's style option of the same key.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * The session's live stream: a row opening the stream URL (data extension or style option "live_stream_url").
 */
public class LiveStreamSection extends DetailsSectionImpl {

    public LiveStreamSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getUrl() {
        return getExtensionOrOption("live_stream_url");
    }

    @Override
    protected View initView() {
        // getUrl is read again here rather than stored, so the row opens the value current when
        // the view was built, which getStatus has just found non-empty.
        return makeLinkRow(getContext().getString(R.string.section_live_stream), getUrl());
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getUrl()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
