package com.pritelor.core.factories;

import android.view.ViewGroup;

import com.pritelor.core.viewholder.RowViewHolder;

/**
 * getItemViewType must return exactly the values createViewHolder compares against, so the two
 * must change together.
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
     * Get the itemViewType for a row
     * 
     * @param item Item to get itemViewType for
     * @return Id of the item view type
     */
    int getItemViewType(Object item);
}
