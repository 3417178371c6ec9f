/*
 * Lists the other attendees who share tags with the signed-in attendee, ordered by how many tags
 * they share. onViewCreated picks the empty-view text, loads the matches with one SQL query and
 * hands them to MatchesController, the list's adapter. MatchesScrollListener, attached last,
 * forwards every scroll state to the controller, which skips the full row build while the list
 * flings. When the fling settles, the listener invalidates the list so the skipped rows get built.
 * When no attendee is signed in, the adapter gets an empty list and the list shows the
 * login-needed text.
 */
package com.selbero.azimov.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.Match;
import com.selbero.azimov.pojo.MatchImpl;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.pojo.TagViewCreator;
import com.selbero.azimov.services.AttendeeApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My matches (/matches): the attendees sharing tags with the signed-in attendee, most shared tags
 * first. Each row is a TagViewCreator header (name, company, favourite, photo, shared tags). Rows
 * bound while the list flings are filled in once it settles (MatchesScrollListener).
 */
public class Matches_Fragment extends Azimov_F {

    /**
     * MatchesScrollListener reads this field through the fragment to pass on scroll states, and it
     * is null until onViewCreated runs.
     */
    MatchesController mController;
    /**
     * Created in onCreateView; MatchesScrollListener calls invalidateViews on it after a fling so
     * rows bound during the fling are built again.
     */
    ListView mListViewMatches;

    /**
     * The list's adapter: binds each match through TagViewCreator, fully once the list is not
     * flinging
     */
    static class MatchesController extends BaseAdapter {
        private final Activity mActivity;
        private final Nav mNav;
        private final List<Match> mMatches;
        /**
         * Starts idle so the rows bound before any scrolling are built fully.
         */
        private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        MatchesController(Activity activity, Nav nav, List<Match> matches) {
            mActivity = activity;
            mNav = nav;
            mMatches = matches;
        }

        void setScrollState(int scrollState) {
            mScrollState = scrollState;
        }

        @Override
        public int getCount() {
            return mMatches.size();
        }

        @Override
        public Match getItem(int position) {
            return mMatches.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the match's serial string parsed as a long, so serials are expected to
            // be numeric.
            return Long.parseLong(mMatches.get(position).getSerial());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only a missing row is inflated from tag_view_header.
            View header = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_view_header, parent, false);
            final Match match = mMatches.get(position);
            TagViewCreator creator = new TagViewCreator(header, match, mActivity, mNav);
            // buildView is skipped while flinging. The invalidateViews that MatchesScrollListener
            // issues when the fling settles calls getView again after the state has been set to
            // idle, and that call builds the row.
            if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                creator.buildView();
            }
            // The click listener is set on every bind, so a recycled row opens the attendee it now
            // shows.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.selbero.azimov.model.Attendee.launchDetailsPageFromAttendeeSerial(Long.parseLong(match.getSerial()));
                }
            });
            return header;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        mListViewMatches = new ListView(getActivity());
        layout.addView(mListViewMatches, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView empty = new TextView(getActivity());
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        layout.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mListViewMatches.setEmptyView(empty);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView empty = (TextView) mListViewMatches.getEmptyView();
        boolean loggedIn = AttendeeApi.getInstance().isLoggedIn(getApplicationContext());
        empty.setText(loggedIn ? R.string.matches_empty : R.string.matches_login_needed);

        // When signed out, an empty list is used, so the empty view with the login-needed text
        // appears.
        List<Match> matches = loggedIn ? loadMatches(AttendeeApi.getInstance().getCurrentAttendeeId(getApplicationContext()))
                : new ArrayList<Match>();
        mController = new MatchesController(getActivity(), getNav(), matches);
        mListViewMatches.setAdapter(mController);
        mListViewMatches.setOnScrollListener(new MatchesScrollListener(this));
    }

    /**
     * The other attendees sharing tags with this attendee, most shared tags first
     */
    static List<Match> loadMatches(long attendeeSerial) {
        List<Match> matches = new ArrayList<Match>();
        // Self-join on tag_object: each row of other is an attendee tag that the signed-in
        // attendee also has, with the attendee's own rows excluded. Grouping by the other attendee
        // makes COUNT(*) the number of shared tags and GROUP_CONCAT their comma-joined list, and
        // ties are broken by attendee name. Example: with my tags a, b and c, an attendee tagged a
        // and b comes before one tagged only c, with tags "a,b".
        Cursor cursor = DataObject.query("SELECT other.object_serial, GROUP_CONCAT(other.tag) FROM tag_object other"
                + " JOIN tag_object mine ON mine.tag = other.tag AND mine.object_type = 'attendee' AND mine.object_serial = ?"
                + " JOIN attendee ON attendee.serial = other.object_serial"
                + " WHERE other.object_type = 'attendee' AND other.object_serial != ?"
                + " GROUP BY other.object_serial ORDER BY COUNT(*) DESC, attendee.name",
                String.valueOf(attendeeSerial), String.valueOf(attendeeSerial));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String tags = cursor.getString(1);
                    matches.add(new MatchImpl(cursor.getString(0),
                            TextUtils.isEmpty(tags) ? new ArrayList<String>() : Arrays.asList(tags.split(","))));
                }
            } finally {
                cursor.close();
            }
        }
        return matches;
    }
}
