/*
 * Builds sponsor rows for an item of any type, using a LayoutInflater taken once from the
 * Controller context when the factory is created. bindWith creates a holder and binds the item to
 * it in a single step.
 */
package com.selbero.azimov.factories;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritelor.core.factory.IViewHolderFactory;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.Controller;
import com.selbero.azimov.viewholders.SponsorViewHolder;

/**
 * A new IViewHolderFactory for the sponsor
 */

public class SponsorViewHolderFactory implements IViewHolderFactory {

    private LayoutInflater inflater;

    public SponsorViewHolderFactory() {
        inflater = LayoutInflater.from(Controller.getContext());
    }

    @Override
    public RowViewHolder createViewHolder(ViewGroup container, int type) {
        // The container is passed only for layout parameters, and attachToRoot is false, so the
        // row is not added to the container here.
        return new SponsorViewHolder(inflater.inflate(SponsorViewHolder.layoutId, container, false));
    }

    @Override
    public RowViewHolder bindWith(ViewGroup container, Object o) {
        // Creates a new holder for every call and binds the item to it at once.
        RowViewHolder viewHolder = createViewHolder(container, getItemViewType(o));
        viewHolder.bind(o);
        return viewHolder;
    }

    @Override
    public int getItemViewType(Object o) {
        // The view type is the item's class hash code, but createViewHolder ignores it, so every
        // type gets a SponsorViewHolder.
        return o.getClass().hashCode();
    }
}
