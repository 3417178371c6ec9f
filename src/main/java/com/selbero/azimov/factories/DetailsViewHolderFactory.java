/*
 * Extends the base row view holder factory so that schedule rows on details screens use a
 * details-specific event holder, while every other view type keeps the inherited behaviour.
 */
package com.selbero.azimov.factories;

import android.app.Activity;
import android.view.ViewGroup;

import com.pritelor.core.factory.ViewHolderFactoryImpl;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.viewholders.DetailsEventViewHolder;

/**
 * Extending normal factory creating new ViewHolder
 */

public class DetailsViewHolderFactory extends ViewHolderFactoryImpl {

    public DetailsViewHolderFactory(Nav nav, Activity activity) {
        super(nav, activity);
    }


    @Override
    public RowViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        // Only a viewType equal to the hash code of Schedule.class is intercepted, and any other
        // value falls through to the superclass.
        if (Schedule.class.hashCode() == viewType) {
            return new DetailsEventViewHolder(inflate(DetailsEventViewHolder.layoutId, viewGroup));
        }

        return super.createViewHolder(viewGroup, viewType);
    }
}
