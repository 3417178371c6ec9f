package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Give the ability to bind data to the view holder and navigate
 */
public abstract class DataObjectViewHolder extends RecyclerView.ViewHolder {
    // data object
    protected DataObject mDataObject;

    /**
     * Default constructor
     *
     * @param itemView
     */
    public DataObjectViewHolder(View itemView) {
        super(itemView);
        // Called from the constructor, before subclass fields are assigned. Overrides must not
        // depend on subclass state.
        itemView.setOnClickListener(getOnClickListener());
    }

    /**
     * Override this method to change the default behaviour - return null to disable the click listener
     *
     * @return
     */
    protected View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the first bind are ignored.
                if (mDataObject != null) {
                    // will open dataobject details
                    ReplaceInfoUtil.post(mDataObject);
                }
            }
        };
    }

    /**
     * Called with the dataObject and activity so you may bind it to the row view holder
     *
     * @param dataObject
     * @param activity
     */
    public void bindDataObject(DataObject dataObject, Activity activity) {
        // Subclasses must call this for the default click listener and getDataObject() to see the
        // object.
        mDataObject = dataObject;
    }

    /**
     * Get the data object for the row
     * @return
     */
    protected DataObject getDataObject() {
        return mDataObject;
    }
}
