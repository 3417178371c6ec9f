package com.pritelor.core.factory;

import android.view.ViewGroup;

import com.pritelor.core.viewholder.RowViewHolder;

/**
 * bindWith chains getItemViewType, createViewHolder and bind, so getItemViewType values must be
 * the ones createViewHolder recognizes.
 */
public interface IViewHolderFactory {

    /**
     * Retrieve the RowViewHolder for a certain itemViewType
     * 
     * @param itemViewType Itemviewtype of a row
     * @return RowViewHolder that corresponds to that type
     */
    RowViewHolder createViewHolder(ViewGroup parent, int itemViewType);

    /**
     * Bind the data to the RowViewHolder
     * 
     * @param parent
     * @param object Object to bind to
     * @return RowViewHolder that corresponds to that type
     */
    RowViewHolder bindWith(ViewGroup parent, Object object);

    /**
     * Get the itemViewType for a row
     * 
     * @param item Item to get itemViewType for
     * @return Id of the item view type
     */
    int getItemViewType(Object item);
}
