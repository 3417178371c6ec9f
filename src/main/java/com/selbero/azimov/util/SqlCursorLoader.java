package com.selbero.azimov.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.selbero.azimov.model.Database;

/**
 * Loads the cursor of an SqlQuery in the background and loads it again when the database changes
 * (as CursorLoader does for a content URI).
 */
public class SqlCursorLoader extends AsyncTaskLoader<Cursor> implements Database.OnChangeListener {

    private final SqlQuery mQuery;
    private Cursor mCursor;

    public SqlCursorLoader(Context context, SqlQuery query) {
        super(context);
        mQuery = query;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = Database.getDB(getContext()).query(mQuery);
        if (cursor != null) {
            // fills the window here, off the main thread
            cursor.getCount();
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        Database.addOnChangeListener(this);
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        Database.removeOnChangeListener(this);
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    /**
     * Called on the main thread when the database has new data.
     */
    @Override
    public void onDatabaseChanged() {
        onContentChanged();
    }
}
