package com.selbero.azimov.model;

/**
 * A category of the index (a row of event_type_category), with its colours.
 */
public class IndexCategory extends com.pritelor.core.model.DataObject {

    public IndexCategory(long serial) {
        super("event_type_category", serial);
    }

    public String backgroundColor() {
        return value("background_color");
    }

    public String textColor() {
        return value("text_color");
    }

    @Override
    protected boolean isHierarchical() {
        return true;
    }
}
