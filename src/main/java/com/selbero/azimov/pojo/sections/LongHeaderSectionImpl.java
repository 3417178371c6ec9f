package com.selbero.azimov.pojo.sections;

import android.database.Cursor;

import com.selbero.azimov.enums.HeaderType;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.model.DataObject;

/**
 * A header for long titles: the title header (name, subtitle, category chip, no picture) unless
 * the style options name another type.
 */
public class LongHeaderSectionImpl extends HeaderSectionImpl {

    public LongHeaderSectionImpl(Cursor vals, DetailsView fragment, DataObject dataObject) {
        super(vals, fragment, dataObject);
    }

    @Override
    protected HeaderType getHeaderType() {
        if (mStyleOptions == null || !mStyleOptions.has("type")) {
            return HeaderType.TITLE;
        }
        return super.getHeaderType();
    }
}
