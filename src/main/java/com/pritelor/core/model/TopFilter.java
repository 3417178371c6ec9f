package com.pritelor.core.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;

/**
 * A top filter of the schedule (a row of top_filter). The synthetic "all" filter has the uid
 * "__all__".
 */
public class TopFilter extends DataObject {

    public static final String UID_ALL = "__all__";

    private String mName;

    protected TopFilter(long serial) {
        super("top_filter", serial);
    }

    public static DataObject[] topFilters() {
        return new com.selbero.azimov.model.TopFilter(0).listForFilters(null, Sort.SORT_DEFAULT);
    }

    /**
     * The filter that keeps every event.
     */
    public static TopFilter initAsAllTopFilter() {
        TopFilter all = new com.selbero.azimov.model.TopFilter(-1);
        all.mName = Controller.getContext().getString(R.string.all);
        return all;
    }

    @Override
    public String getUid() {
        return serial() < 0 ? UID_ALL : super.getUid();
    }

    @Override
    public String name() {
        return mName != null ? mName : super.name();
    }

    /**
     * The filter's colour (ARGB), transparent when it has none.
     */
    public int getColor() {
        String color = value("color");
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    @Override
    public Store getStore() {
        return null;
    }
}
