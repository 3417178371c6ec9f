/*
 * Builds view holders for a category filter list: an item's class hash code serves as its view
 * type, CategoryFilterRow items get a holder wired to the listener from the constructor, and every
 * other class gets a plain simple row. bindWith chains getItemViewType, createViewHolder and the
 * holder's bind in one call.
 */
package com.pritelor.core.factory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritelor.core.row.CategoryFilterRow;
import com.pritelor.core.viewholder.CategoryFilterRowViewHolder;
import com.pritelor.core.viewholder.RowViewHolder;
import com.pritelor.core.viewholder.SimpleRowViewHolder;

/**
 * View holder factory for Category Filter
 */
public class CategoryFilterViewHolderFactoryImpl implements IViewHolderFactory {

    /** Listener */
    private CategoryFilterRowViewHolder.OnCategoryFilterChangedListener mListener;

    /**
     * Constructor
     * 
     * @param listener Listener
     */
    public CategoryFilterViewHolderFactoryImpl(CategoryFilterRowViewHolder.OnCategoryFilterChangedListener listener) {
        mListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RowViewHolder createViewHolder(ViewGroup parent, int itemViewType) {

        RowViewHolder vh;
        // One inflater from the parent's context serves both branches; inflating with attachToRoot
        // false returns the row view without adding it to the parent.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Granted, this is ugly! The correct way would be to implement a
        // ViewHolderFactory using the DI
        if (CategoryFilterRow.class.hashCode() == itemViewType) {
            vh = new CategoryFilterRowViewHolder(inflater.inflate(CategoryFilterRowViewHolder.layoutId, parent, false), mListener);
        }
        else {
            vh = new SimpleRowViewHolder(inflater.inflate(SimpleRowViewHolder.layoutId, parent, false));
        }

        return vh;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(Object item) {
        return item.getClass().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RowViewHolder bindWith(ViewGroup parent, Object object) {
        // The holder is chosen from the object's own class, so bind receives the type of data that
        // holder was picked for.
        RowViewHolder viewHolder = createViewHolder(parent, getItemViewType(object));
        viewHolder.bind(object);

        return viewHolder;
    }
}
