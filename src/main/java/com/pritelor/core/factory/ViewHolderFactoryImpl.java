/*
 * Chooses and binds the row view holders for a schedule list. An item's view type is its class
 * hash code; createViewHolder maps Schedule, SpacerRow, HeaderRow and NowRow to their holders and
 * every other class to a simple row, then hands each holder the activity from the constructor.
 * bindWith runs type lookup, creation and binding in one step, and every branch inflates through
 * the protected inflate method.
 */
package com.pritelor.core.factory;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.Schedule;
import com.pritelor.core.row.HeaderRow;
import com.pritelor.core.row.NowRow;
import com.pritelor.core.row.SpacerRow;
import com.pritelor.core.viewholder.AdSpacerRowViewHolder;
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
            vh = new ScheduleRowViewHolder(inflate(ScheduleRowViewHolder.layoutId, parent));
        }
        else if (SpacerRow.class.hashCode() == itemViewType) {
            vh = new AdSpacerRowViewHolder(inflate(AdSpacerRowViewHolder.layoutId, parent));
        }
        else if (HeaderRow.class.hashCode() == itemViewType || NowRow.class.hashCode() == itemViewType) {
            // NowRow is a HeaderRow subtype, as the inserter stores one in a HeaderRow variable,
            // but its class hash code cannot match HeaderRow's, so it needs its own test to share
            // the header holder and layout.
            vh = new HeaderRowViewHolder(inflate(HeaderRowViewHolder.layoutId, parent));
        }
        else {
            vh = new SimpleRowViewHolder(inflate(SimpleRowViewHolder.layoutId, parent));
        }

        // The activity is set before the holder is returned, so in bindWith it is already in place
        // when bind runs.
        vh.setActivity(mActivity);

        return vh;
    }

    /**
     * Inflate and return the view
     * 
     * @param viewId Id of the view
     * @param parent Parent
     * @return View
     */
    protected View inflate(int viewId, ViewGroup parent) {

        // With attachToRoot false the parent only supplies layout parameters, and the inflated
        // root of the row layout is returned.
        return LayoutInflater.from(parent.getContext()).inflate(viewId, parent, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RowViewHolder bindWith(ViewGroup parent, Object object) {
        RowViewHolder viewHolder = createViewHolder(parent, getItemViewType(object));
        viewHolder.bind(object);

        return viewHolder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemViewType(Object item) {
        return item.getClass().hashCode();
    }
}
