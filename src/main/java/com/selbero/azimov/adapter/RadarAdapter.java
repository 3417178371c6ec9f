/*
 * Recycler adapter for a radar screen that lists people in sections, with the current attendee
 * fixed at position 0. Each of the four setters replaces one source list and rebuilds mMasterList.
 * For each non-empty list, mMasterList holds a title row followed by that section's items, in the
 * order speakers, social friends, favourited attendees, attendees. Adapter positions are offset by
 * one into mMasterList because of the leading user row. A row's view type is its TYPE ordinal,
 * which onCreateViewHolder turns back into a TYPE to choose a layout.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.Attendee;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.TitleObject;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.view.HeaderView;
import com.selbero.azimov.viewholders.AttendeeViewHolder;
import com.selbero.azimov.viewholders.DataObjectViewHolder;
import com.selbero.azimov.viewholders.HeaderViewHolder;
import com.selbero.azimov.viewholders.IndexSubtitleViewHolder;
import com.selbero.azimov.viewholders.UserViewHolder;

import java.util.ArrayList;

public class RadarAdapter extends RecyclerView.Adapter<DataObjectViewHolder> {

    /**
     * Each constant's ordinal serves as a view type and is decoded with values(), so
     * getItemViewType must return only these ordinals.
     */
    enum TYPE {social, favorite, attendee, speaker, user, title}

    /**
     * One row of the master list: the view type it is drawn with and the object bound to it.
     */
    private class DataHolder {

        public final TYPE type;
        public final DataObject object;
        public final boolean isTitle;

        public DataHolder(TYPE type, DataObject object, boolean isTitle) {
            this.type = type;
            this.object = object;
            this.isTitle = isTitle;
        }

        public DataHolder(TYPE type, DataObject dataObject) {
            this(type, dataObject, false);
        }
    }

    private ArrayList<DataObject> mSocialFriends = new ArrayList<DataObject>();
    private ArrayList<DataObject> mFavoritedAttendees = new ArrayList<DataObject>();
    private ArrayList<DataObject> mAttendees = new ArrayList<DataObject>();
    private ArrayList<DataObject> mSpeakers = new ArrayList<DataObject>();

    /**
     * Flattened rows built by updateMasterList. The user row is not in it, so a master index is
     * the adapter position minus one.
     */
    private ArrayList<DataHolder> mMasterList = new ArrayList<DataHolder>();

    private final Activity mActivity;

    public RadarAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setSocialFriends(ArrayList<DataObject> friends) {
        mSocialFriends = friends;
        updateMasterList();
    }

    private void updateMasterList() {
        // Any setter rebuilds the whole list and invalidates every row. For example, 2 speakers,
        // no social friends, 1 favourite and no attendees give title, speaker, speaker, title,
        // favourite: 5 rows plus the user row.
        mMasterList.clear();
        addToMaster(mSpeakers, TYPE.speaker);
        addToMaster(mSocialFriends, TYPE.social);
        addToMaster(mFavoritedAttendees, TYPE.favorite);
        addToMaster(mAttendees, TYPE.attendee);
        notifyDataSetChanged();

    }

    private void addToMaster(ArrayList<? extends DataObject> list, TYPE type) {
        // Empty sections get neither a title nor rows.
        if (list.size() > 0) {

            // Add a title
            String title = getTitleFromType(type);
            // Section titles are rows of their own, of type title, holding a TitleObject with the
            // configured heading.
            mMasterList.add(new DataHolder(TYPE.title, new TitleObject(title)));

            for (DataObject dataObject : list) {
                mMasterList.add(new DataHolder(type, dataObject));
            }
        }
    }

    /**
     * Each heading is read from Settings under a section-specific key, with a string resource or
     * an empty string as the fallback.
     */
    private String getTitleFromType(TYPE type) {
        String title = null;

        switch (type) {
            case social:
                title = Settings.getString("SEMANTICS_radar_social_title", R.string.SEMANTICS_radar_social_title);

                break;
            case attendee:
                title = Settings.getString("SEMANTICS_attendee_list_attendees_title", "");
                break;
            case favorite:
                title = Settings.getString("SEMANTICS_radar_favorites_title", R.string.my_connections);
                break;
            case speaker:
                title = Settings.getString("SEMANTICS_radar_speakers_title", R.string.speakers);
                break;
        }
        return title;
    }

    public void setFavorited(ArrayList<DataObject> favorited) {
        mFavoritedAttendees = favorited;
        updateMasterList();
    }

    public void setAttendees(ArrayList<DataObject> attendees) {
        mAttendees = attendees;
        updateMasterList();
    }

    public void setSpeakers(ArrayList<DataObject> speakers) {
        mSpeakers = speakers;
        updateMasterList();
    }

    @Override
    public DataObjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // i is a TYPE ordinal from getItemViewType, so values()[i] recovers the type.
        TYPE type = TYPE.values()[i];

        final Context context = viewGroup.getContext();
        DataObjectViewHolder dovh = null;

        switch (type) {
            case social:
            // Social, attendee and favourite rows share the attendee row layout, with its
            // separator hidden.
            case attendee:
            case favorite:

                View vwAttendee = LayoutInflater.from(context).inflate(R.layout.row_attendee, viewGroup, false);
                AttendeeViewHolder attendeeHolder = new AttendeeViewHolder(vwAttendee);
                attendeeHolder.showSeparator(false);
                dovh = attendeeHolder;
                break;
            case speaker:
                View vwIndex = LayoutInflater.from(context).inflate(R.layout.row_3lines, viewGroup, false);
                dovh = new IndexSubtitleViewHolder(vwIndex);
                break;
            case user:
                View vwUser = LayoutInflater.from(context).inflate(R.layout.make_me_visible, viewGroup, false);
                dovh = new UserViewHolder(vwUser);
                break;
            case title:
                // Title rows use a HeaderView built in code rather than inflated, with its
                // underline hidden.
                HeaderView hvHeader = new HeaderView(viewGroup.getContext());
                hvHeader.showUnderline(false);
                dovh = new HeaderViewHolder(hvHeader);
                break;
        }

        return dovh;
    }

    @Override
    public void onBindViewHolder(DataObjectViewHolder dataObjectViewHolder, int i) {

        DataObject dataObject;
        // Position 0 is bound to the current attendee, looked up by a uid string built from
        // AttendeeApi's current id. Every other position maps to master index position minus 1; in
        // the example above, position 3 binds master row 2, the second speaker.
        if (i == 0) {
            // User is always the first item
            dataObject = Attendee.helper().findByUid("" + AttendeeApi.getInstance().getCurrentAttendeeId());
        } else {
            DataHolder dataHolder = mMasterList.get(i - 1);
            dataObject = dataHolder.object;
        }

        dataObjectViewHolder.bindDataObject(dataObject, mActivity);
    }

    @Override
    public int getItemCount() {
        // One more than the master list, for the user row at position 0.
        return mMasterList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // Kept in step with onBindViewHolder: position 0 is the user type, and other positions
        // read their type from master index position minus 1.
        if (position == 0) {
            // User is always the first item
            type = TYPE.user.ordinal();
        } else {
            DataHolder dataHolder = mMasterList.get(position - 1);
            type = dataHolder.type.ordinal();
        }
        return type;
    }
}
