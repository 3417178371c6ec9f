/*
 * On an attendee's details page, stacks two nested sections vertically: a CommonFavoritesSection
 * titled as events in common and a FriendScheduleSection titled as the friend's schedule. Both are
 * built for the same core object. The section is only visible for the ATTENDEE type while
 * ShareMySchedule is enabled. The nested sections are created in initView, share this section's
 * loader callback, and are refreshed in onRefresh before this section's own refresh.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.services.ShareMySchedule;

/**
 * On an attendee's page, what the shared schedules tell: the events the person has in common with
 * that attendee, and the attendee's own schedule.
 */
public class ShareMyScheduleSection extends DetailsSectionImpl {

    /**
     * Both fields are null until initView runs, which assigns them together.
     */
    private CommonFavoritesSection mCommonFavorites;
    private FriendScheduleSection mFriendSchedule;

    public ShareMyScheduleSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected View initView() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        com.pritelor.core.model.DataObject attendee = getCoreObject();
        mCommonFavorites = new CommonFavoritesSection(null, mDetailsView, attendee);
        mCommonFavorites.mTitle = getContext().getString(R.string.section_events_in_common);
        mFriendSchedule = new FriendScheduleSection(null, mDetailsView, attendee);
        mFriendSchedule.mTitle = getContext().getString(R.string.section_friend_schedule);
        // Each nested section gets the loader callback before its view is requested. A nested
        // section whose getView returns null adds nothing to the layout.
        for (DetailsSection section : new DetailsSection[]{mCommonFavorites, mFriendSchedule}) {
            section.setLoaderCallback(mLoaderCallback);
            View view = section.getView();
            if (view != null) {
                layout.addView(view);
            }
        }
        return layout;
    }

    @Override
    public void onRefresh() {
        // Checking one field covers both, since they are set together. Before the view is built
        // there is nothing nested to refresh.
        if (mCommonFavorites != null) {
            mCommonFavorites.onRefresh();
            mFriendSchedule.onRefresh();
        }
        super.onRefresh();
    }

    @Override
    public DetailsSection.Status getStatus() {
        return isType(DetailsType.ATTENDEE) && ShareMySchedule.isEnabled(getContext())
                ? DetailsSection.Status.VISIBLE : DetailsSection.Status.NOT_ATTACHED;
    }
}
