/*
 * Reuses ScheduleRowViewHolder unchanged: it shares that class's layout id, and its bind override
 * only delegates to the superclass.
 */
package com.selbero.azimov.viewholders;

import android.view.View;

import com.pritelor.core.viewholder.ScheduleRowViewHolder;

public class DetailsEventViewHolder extends ScheduleRowViewHolder {

    /**
     * Layout id
     */
    public final static int layoutId = ScheduleRowViewHolder.layoutId;

    /**
     * Default constructor
     *
     * @param v
     */
    public DetailsEventViewHolder(View v) {
        super(v);
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
    }
}
