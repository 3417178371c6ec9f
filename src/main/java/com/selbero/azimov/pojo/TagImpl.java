package com.selbero.azimov.pojo;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.interfaces.Tag;

/**
 * A tag of the tag table, looked up by its serial.
 */
public class TagImpl implements Tag {

    private final String mSerial;

    public TagImpl(String tagSerial) {
        mSerial = tagSerial;
    }

    @Override
    public String getSerial() {
        return mSerial;
    }

    @Override
    public String getName() {
        return DataObject.queryString("SELECT name FROM tag WHERE serial = ?", mSerial);
    }
}
