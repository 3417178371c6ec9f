/*
 * Builds a details page from the Nav's data object when the view is created. It queries the
 * display rows for the object's details type and asks DetailsSectionFactory for a section per row.
 * The first header section goes into the header holder and every other section view goes into the
 * sections list, after which the blurred header picture starts loading. The kept section list
 * links the other callbacks: change notices refresh it, and lifecycle events are forwarded to
 * sections that implement LifeCycleObserver. Change notices are registered from onViewCreated to
 * onDestroyView.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.DataObjectStatus;
import com.selbero.azimov.R;
import com.selbero.azimov.factories.DetailsSectionFactory;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.pojo.sections.HeaderSectionImpl;
import com.selbero.azimov.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The details page of a data object (the Nav's object): one section per display row of the
 * object's details_display type, in order, as DetailsSectionFactory makes them. The header
 * section sits over the object's blurred picture.
 */
public class DetailsView_Fragment extends Azimov_F implements DetailsView, DataObjectStatus.IListener {

    /**
     * Taken from the Nav in onViewCreated. When it is null or does not exist, the page stays
     * empty.
     */
    private DataObject mDataObject;
    /**
     * Holds the blurred background (R.id.detail_header_background) and the header section
     */
    private View mHeaderView;
    private LinearLayout mHeaderHolder;
    private LinearLayout mSectionsLayout;
    /**
     * Every section made, in display order, including those without a view. It is emptied on
     * rebuild and in onDestroyView, so forwarding stops with the view.
     */
    private final List<DetailsSection> mSections = new ArrayList<DetailsSection>();

    /**
     * Used by DetailsHeaderBlurRunnable to paint the blurred picture and background colour into
     * the header.
     */
    static View getHeaderView(DetailsView_Fragment fragment) {
        return fragment.mHeaderView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderView = view.findViewById(R.id.details_header_frame);
        mHeaderHolder = view.findViewById(R.id.details_header_holder);
        mSectionsLayout = view.findViewById(R.id.details_sections);
        mDataObject = getNav().getObj();
        buildSections();
        // Paired with unregisterNotify in onDestroyView.
        DataObjectStatus.registerNotify(this);
    }

    /**
     * The shown object changed (e.g. its favourite degree): its sections redraw
     */
    @Override
    public void dataObjectChanged(DataObject obj) {
        // Notices for any other object are ignored.
        if (obj != null && obj.equals(mDataObject)) {
            refreshSections();
        }
    }

    /**
     * The display rows: serial, title, style, adapter, style options, access control
     */
    private Cursor queryDisplayRows() {
        // The object's display type is bound to the ? parameter, and sort_order fixes the
        // top-to-bottom order of the sections.
        return DataObject.query("SELECT serial, title, style, adapter, style_options, access_control FROM details_display"
                + " WHERE type = ? ORDER BY sort_order", mDataObject.getDetailsDisplayType());
    }

    private void buildSections() {
        // Old sections and views are cleared before any check, so an early return leaves an empty
        // page rather than stale sections.
        mSections.clear();
        mHeaderHolder.removeAllViews();
        mSectionsLayout.removeAllViews();
        if (mDataObject == null || !mDataObject.exist()) {
            return;
        }
        Cursor rows = queryDisplayRows();
        // A null cursor leaves the page empty and skips the header picture load.
        if (rows == null) {
            return;
        }
        DetailsSectionFactory factory = new DetailsSectionFactory(mDataObject, this, null);
        try {
            while (rows.moveToNext()) {
                // null: refused by access control
                DetailsSection section = factory.getDetailsSectionFrom(rows);
                if (section == null) {
                    continue;
                }
                View sectionView = section.getView();
                if (sectionView != null) {
                    // Only the first header section goes into the holder. For example, rows
                    // header, text, header put the first header in the holder, then text and the
                    // second header in the list.
                    if (section instanceof HeaderSectionImpl && mHeaderHolder.getChildCount() == 0) {
                        mHeaderHolder.addView(sectionView);
                    } else {
                        mSectionsLayout.addView(sectionView);
                    }
                }
                // Sections without a view are still kept, so they receive refresh and lifecycle
                // calls.
                mSections.add(section);
            }
        } finally {
            // The cursor is closed even if the factory throws while reading a row.
            rows.close();
        }
        // Runs after the loop because it checks whether a header section was placed.
        loadHeaderBackground();
    }

    /**
     * Blurs the object's picture behind the header (DetailsHeaderBitmapListener then DetailsHeaderBlurRunnable)
     */
    private void loadHeaderBackground() {
        // The big picture is preferred; an empty big URL falls back to the normal picture URL.
        String pictureUrl = mDataObject.picture_big_url();
        if (TextUtils.isEmpty(pictureUrl)) {
            pictureUrl = mDataObject.picture_url();
        }
        // The blur is loaded only when a header section sits in the holder and there is a URL to
        // load.
        if (mHeaderHolder.getChildCount() > 0 && !TextUtils.isEmpty(pictureUrl)) {
            ImageUtil.LoadBitmapFromUrl.with(getApplicationContext(), pictureUrl, new DetailsHeaderBitmapListener(this, pictureUrl)).run();
        }
    }

    /**
     * Redraws every section, e.g. after the object changed
     */
    private void refreshSections() {
        if (mDataObject != null) {
            // Invalidation comes before the loop, so every section's onRefresh sees the object
            // after it.
            mDataObject.invalidate();
        }
        for (DetailsSection section : mSections) {
            section.onRefresh();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        // Pause and stop are forwarded before the super call; start and resume are forwarded after
        // it.
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onPause();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onStop();
            }
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sections write into the same outState bundle as the fragment.
        super.onSaveInstanceState(outState);
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onSave(outState);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first, so no change notice reaches sections that are being destroyed.
        DataObjectStatus.unregisterNotify(this);
        for (DetailsSection section : mSections) {
            if (section instanceof LifeCycleObserver) {
                ((LifeCycleObserver) section).onDestroy();
            }
        }
        // Cleared so that later lifecycle calls do not reach destroyed sections until
        // onViewCreated rebuilds them.
        mSections.clear();
        super.onDestroyView();
    }
}
