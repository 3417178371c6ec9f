package com.pritelor.core.model;

/**
 * A category of events (a row of event_category); categories nest through their parent.
 */
public class ScheduleCategory extends DataObject {

    protected ScheduleCategory(long serial) {
        super("event_category", serial);
    }

    public static ScheduleCategory helper() {
        return new com.selbero.azimov.model.EventCategory(0);
    }

    /**
     * The category's colour, as hex text.
     */
    public String getBackgroundColorUrl() {
        return value("background_color");
    }

    @Override
    protected boolean isHierarchical() {
        return true;
    }

    @Override
    public Store getStore() {
        return null;
    }
}
