/*
 * Keeps a free-text note per shown object in the note table, keyed by the object's table name and
 * serial. initView loads the stored note into an EditText, then saves on every edit. An empty
 * trimmed text deletes the row; anything else is upserted with the current time in milliseconds.
 * The section is attached only when the object has a table name, so the queries never run with a
 * null type.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The person's own note on the shown object, kept in the note table (type, serial) as it is typed;
 * an emptied note is deleted. The notes screen lists these rows.
 */
public class NotesSection extends DetailsSectionImpl {

    public NotesSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    private String getType() {
        com.pritelor.core.model.DataObject coreObject = getCoreObject();
        // The table name serves as the note's type key, so notes of different object kinds that
        // share a serial stay apart.
        return coreObject == null ? null : coreObject.getDbTableName();
    }

    private SQLiteDatabase getDb() {
        return Database.getDB(getContext()).getSQLiteDatabase();
    }

    private String loadNote() {
        String note = "";
        Cursor cursor = getDb().rawQuery("SELECT text FROM note WHERE type = ? AND serial = ?",
                new String[]{getType(), String.valueOf(mDataObject.serial())});
        if (cursor != null) {
            // With no row, or a NULL text, the note stays empty; only the first row is read.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                note = cursor.getString(0);
            }
            cursor.close();
        }
        return note;
    }

    private void saveNote(String text) {
        if (TextUtils.isEmpty(text)) {
            getDb().execSQL("DELETE FROM note WHERE type = ? AND serial = ?",
                    new Object[]{getType(), mDataObject.serial()});
        } else {
            // Each call writes the full text and a fresh timestamp, so the stored note follows the
            // latest edit.
            getDb().execSQL("INSERT OR REPLACE INTO note (type, serial, text, updated) VALUES (?, ?, ?, ?)",
                    new Object[]{getType(), mDataObject.serial(), text, System.currentTimeMillis()});
        }
    }

    @Override
    protected View initView() {
        View view = View.inflate(getContext(), R.layout.section_notes, null);
        EditText editText = view.findViewById(R.id.section_note_text);
        // setText runs before the watcher is added, so loading the stored note does not write it
        // straight back.
        editText.setText(loadNote());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means text of only spaces deletes the note, and surrounding spaces are
                // never stored.
                saveNote(s.toString().trim());
            }
        });
        return view;
    }

    @Override
    public DetailsSection.Status getStatus() {
        return TextUtils.isEmpty(getType()) ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
