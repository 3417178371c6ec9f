/*
 * Inflates the favourite layout, binds its FavoriteView to the shown object, and forwards taps
 * anywhere on the row to that view.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.R;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.view.FavoriteView;

/**
 * The favourite toggle of the shown object, with its label.
 */
public class FavoriteSection extends DetailsSectionImpl {

    public FavoriteSection(Cursor c, DetailsView detailsView, DataObject dataObj) {
        super(c, detailsView, dataObj);
    }

    @Override
    protected View initView() {
        View view = View.inflate(getContext(), R.layout.section_favorite, null);
        final FavoriteView favoriteView = view.findViewById(R.id.section_favorite_view);
        // getCoreObject() is non-null here, because getStatus returns NOT_ATTACHED otherwise and
        // the base getView then never calls initView.
        favoriteView.initFavoriteViewWith(getCoreObject(), "btn_favorite", getActivity());
        // The whole row toggles, like the star itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteView.performClick();
            }
        });
        return view;
    }

    @Override
    public DetailsSection.Status getStatus() {
        // An object that is not a core DataObject has nothing to bind the FavoriteView to, so the
        // section is dropped.
        return getCoreObject() == null ? DetailsSection.Status.NOT_ATTACHED : DetailsSection.Status.VISIBLE;
    }
}
