/*
 * Binds a section header row that only shows the object's name as its title. Click handling is
 * turned off by returning no listener to the base constructor.
 */
package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.view.HeaderView;

public class HeaderViewHolder extends DataObjectViewHolder {
    
    private final TextView mTvTitle;
    
    public HeaderViewHolder(final HeaderView hvHeader) {
        super(hvHeader);
        this.mTvTitle = hvHeader.findViewById(R.id.detail_item_title);
    }
    
    /**
     * This does not call super, so the base class never stores the object for this holder.
     */
    @Override
    public void bindDataObject(final DataObject dataObject, final Activity activity) {
        this.mTvTitle.setText(dataObject.getName());
    }
    
    @Override
    protected View.OnClickListener getOnClickListener() {
        return null;
    }
}
