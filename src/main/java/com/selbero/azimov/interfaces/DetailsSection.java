package com.selbero.azimov.interfaces;

import android.database.Cursor;
import android.support.v4.app.LoaderManager;
import android.view.View;

/**
 * One section of a details page, made by DetailsSectionFactory from one display row of the object.
 * The details view adds {@link #getView()} for each section, in order.
 */
public interface DetailsSection {

    /**
     * VISIBLE: shown. HIDDEN: added but not shown (it may show itself later). NOT_ATTACHED: the
     * section has nothing for the object and is not added at all.
     */
    enum Status {
        VISIBLE,
        HIDDEN,
        NOT_ATTACHED
    }

    /**
     * Read after {@link #getView()}, because some sections only know their content once built.
     */
    Status getStatus();

    void setLoaderCallback(LoaderManager.LoaderCallbacks<Cursor> callback);

    /**
     * Builds the section once and returns its view, or null when the section is NOT_ATTACHED.
     */
    View getView();

    /**
     * Re-reads the object and redraws the section.
     */
    void onRefresh();

    boolean hasPadding();
}
