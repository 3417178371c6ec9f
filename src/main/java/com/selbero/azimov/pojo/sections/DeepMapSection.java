package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * The map section of an object whose venue lies in the deep map region. It shows the same venue
 * map preview; a tap opens the detail map, which draws the deep map overlay.
 */
public class DeepMapSection extends MapSection {

    public DeepMapSection(Cursor section, DetailsView detailsView, DataObject dataObject) {
        super(section, detailsView, dataObject);
    }
}
