package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.selbero.azimov.interfaces.DetailsSection;

/**
 * The section of a display row whose style is unknown or not supported: it shows nothing.
 */
public class InvalidSection implements DetailsSection {

    @Override
    public Status getStatus() {
        return Status.NOT_ATTACHED;
    }

    @Override
    public void setLoaderCallback(LoaderManager.LoaderCallbacks<Cursor> callback) {
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean hasPadding() {
        return false;
    }
}
