/*
 * Shows one link row to the session's live poll page. The URL comes from the object's
 * "live_poll_url" data extension, falling back to the row's style option of that key.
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
 * The session's live poll: a row opening the poll URL (data extension or style option "live_poll_url").
 */
public class LivePollSection extends DetailsSectionImpl {

    public LivePollSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getUrl() {
        return getExtensionOrOption("live_poll_url");
    }

    @Override
    protected View initView() {
        return makeLinkRow(getContext().getString(R.string.section_live_poll), getUrl());
    }

    @Override
    public DetailsSection.Status getStatus() {
        // getExtensionOrOption never returns null, so an empty result means neither source had a
        // URL, and the section is not built.
        return TextUtils.isEmpty(getUrl()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
