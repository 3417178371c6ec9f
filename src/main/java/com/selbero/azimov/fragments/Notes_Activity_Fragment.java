/*
 * Shows the notes from the note table, one tab per object type and newest first within each tab.
 * onViewCreated calls loadNotes, which fills three fragment fields: a map from type to notes, then
 * the tab titles and the tab note lists in TYPES order. NotesPagerAdapter reads those two lists to
 * build one RecyclerView page per tab. Each page is backed by a NotesAdapter whose rows open the
 * note's object through ReplaceInfoUtil. With no notes at all, the strip is hidden and an empty
 * message is shown.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My notes (/notes): the notes kept on details pages, one tab per kind of object, newest first.
 * A row shows the object's name and the note; a tap opens the object's details page.
 */
public class Notes_Activity_Fragment extends Azimov_F {

    /**
     * Tab order: the object types, and their tab titles
     */
    private static final String[] TYPES = {"event", "event_type", "venue", "attendee"};
    /**
     * Index-aligned with TYPES: TYPE_TITLES[i] titles the tab for TYPES[i], so both arrays must
     * keep the same order and length.
     */
    private static final int[] TYPE_TITLES = {R.string.notes_tab_event, R.string.notes_tab_event_type,
            R.string.notes_tab_venue, R.string.notes_tab_attendee};

    /**
     * Keyed by the type string read from the note table, with insertion order following each
     * type's newest note; tab order does not come from this map.
     */
    private final Map<String, List<Note>> mNotesByType = new LinkedHashMap<String, List<Note>>();
    /**
     * mTabTitles and mTabNotes are parallel: position i of both is tab i of the pager.
     */
    private final List<String> mTabTitles = new ArrayList<String>();
    private final List<List<Note>> mTabNotes = new ArrayList<List<Note>>();

    /**
     * One note and the object it is kept on
     */
    static class Note {
        final DataObject object;
        final String text;

        Note(DataObject object, String text) {
            this.object = object;
            this.text = text;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PagerSlidingTabStrip strip = view.findViewById(R.id.tabs_strip);
        ViewPager pager = view.findViewById(R.id.tabs_pager);
        TextView empty = view.findViewById(R.id.tabs_empty);

        loadNotes();
        pager.setAdapter(new NotesPagerAdapter());
        strip.setViewPager(pager);
        // Posted so fillStripIfShort runs on a later pass of the UI queue, after this method has
        // set up the strip.
        strip.post(new NotesStripFillRunnable(this, strip));
        // Empty only when no note belongs to one of the TYPES; the pager then has zero pages.
        if (mTabNotes.isEmpty()) {
            empty.setText(R.string.notes_empty);
            empty.setVisibility(View.VISIBLE);
            strip.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the note table into one list per object type that has notes
     */
    private void loadNotes() {
        // Cleared first so a repeated call replaces the tabs instead of appending to them.
        mNotesByType.clear();
        mTabTitles.clear();
        mTabNotes.clear();
        // Notes with null or empty text are left out. ORDER BY updated DESC makes each type's list
        // newest first, because rows are appended in cursor order.
        Cursor cursor = DataObject.query("SELECT type, serial, text FROM note WHERE text IS NOT NULL AND text != '' ORDER BY updated DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    DataObject object = DataObject.create(cursor.getString(0), cursor.getLong(1));
                    // Notes whose object can't be created or no longer exists are skipped, so they
                    // never reach a tab.
                    if (object == null || !object.exist()) {
                        continue;
                    }
                    List<Note> notes = mNotesByType.get(cursor.getString(0));
                    if (notes == null) {
                        notes = new ArrayList<Note>();
                        mNotesByType.put(cursor.getString(0), notes);
                    }
                    notes.add(new Note(object, cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }
        }
        // Tabs follow TYPES order, and a type outside TYPES never gets a tab. Example: notes only
        // on venues and attendees give two tabs, venue then attendee.
        for (int i = 0; i < TYPES.length; i++) {
            List<Note> notes = mNotesByType.get(TYPES[i]);
            if (notes != null) {
                mTabTitles.add(getString(TYPE_TITLES[i]));
                mTabNotes.add(notes);
            }
        }
    }

    private class NotesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTabNotes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView list = new RecyclerView(container.getContext());
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            // Each page gets its own adapter over its tab's list, and the ViewPager creates and
            // removes pages as the user swipes.
            list.setAdapter(new NotesAdapter(mTabNotes.get(position)));
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the RecyclerView itself, so an
            // identity check is enough.
            return view == object;
        }
    }

    private static class NoteHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView text;

        NoteHolder(View view) {
            super(view);
            // These are the ids of the framework layout simple_list_item_2 inflated in
            // onCreateViewHolder.
            title = view.findViewById(android.R.id.text1);
            text = view.findViewById(android.R.id.text2);
        }
    }

    private static class NotesAdapter extends RecyclerView.Adapter<NoteHolder> {
        private final List<Note> mNotes;

        NotesAdapter(List<Note> notes) {
            mNotes = notes;
        }

        @Override
        public NoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NoteHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(NoteHolder holder, int position) {
            final Note note = mNotes.get(position);
            holder.title.setText(note.object.name());
            holder.text.setText(note.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping posts the note's object itself to ReplaceInfoUtil, which opens that
                    // object's details page.
                    ReplaceInfoUtil.post(note.object);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mNotes.size();
        }
    }
}
