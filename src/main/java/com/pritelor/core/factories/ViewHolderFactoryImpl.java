/*
 * Creates row view holders for a list by item class: getItemViewType turns an item into the hash
 * code of its runtime class, and createViewHolder maps that number back to a holder type,
 * inflating the matching layout for the parent. Every holder it returns is given the activity
 * passed to the constructor.
 */
package com.pritelor.core.factories;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pritelor.core.model.Schedule;
import com.pritelor.core.row.HeaderRow;
import com.pritelor.core.viewholder.HeaderRowViewHolder;
import com.pritelor.core.viewholder.RowViewHolder;
import com.pritelor.core.viewholder.ScheduleRowViewHolder;
import com.pritelor.core.viewholder.SimpleRowViewHolder;
import com.selbero.azimov.pojo.Nav;

/**
 * TODO: Is not using the DI yet!
 */
public class ViewHolderFactoryImpl implements IViewHolderFactory {

    /** Nav */
    private Nav mNav;

    /** Activity */
    private Activity mActivity;

    /**
     * Constructor
     * 
     * @param nav Nav
     */
    public ViewHolderFactoryImpl(Nav nav, Activity activity) {
        mNav = nav;
        mActivity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RowViewHolder createViewHolder(ViewGroup parent, int itemViewType) {

        RowViewHolder vh;

        // Granted, this is ugly! The correct way would be to implement a
        // ViewHolderFactory using the DI
        if (Schedule.class.hashCode() == itemViewType) {
            // Only an item whose exact class is Schedule matches here; a subclass has a different
            // class hash code and falls through to the simple row.
            vh = new ScheduleRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleRowViewHolder.layoutId, parent, false));
        }
        else if (HeaderRow.class.hashCode() == itemViewType) {
            vh = new HeaderRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(HeaderRowViewHolder.layoutId, parent, false));
        }
        else {
            // Any type number that matches neither known class, including one from an unknown item
            // class, gets a simple row.
            vh = new SimpleRowViewHolder(LayoutInflater.from(parent.getContext()).inflate(SimpleRowViewHolder.layoutId, parent, false));
        }

        vh.setActivity(mActivity);

        return vh;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(Object item) {
        // The number only has to equal one of the comparisons in createViewHolder, and the item
        // must be non-null for getClass to be called.
        return item.getClass().hashCode();
    }
}
