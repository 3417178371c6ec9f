/*
 * Shows a fixed-label row for event objects, and a tap navigates to the "/radar" route carrying
 * the shown object's serial. Every other object type gets no section.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * The session's live radar: a row opening "/radar" for this session (the Nav's serial).
 */
public class LiveRadarSection extends DetailsSectionImpl {

    public LiveRadarSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected View initView() {
        return makeRow(getContext().getString(R.string.section_live_radar), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh Nav, so nothing carries over between taps. A serial of
                // 42 is set as the string "42".
                Nav nav = new Nav("/radar");
                nav.setSerial(String.valueOf(mDataObject.serial()));
                ReplaceInfoUtil.post(nav, true);
            }
        });
    }

    @Override
    public DetailsSection.Status getStatus() {
        // isType(EVENT) checks mDataObject instanceof Event, so a null object or any other type
        // yields NOT_ATTACHED, and the click handler never dereferences a null mDataObject.
        return isType(DetailsType.EVENT) ? DetailsSection.Status.VISIBLE : DetailsSection.Status.NOT_ATTACHED;
    }
}
