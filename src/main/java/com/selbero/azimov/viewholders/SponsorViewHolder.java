/*
 * Binds a sponsor row from a DataObject. The name goes into the title and the picture URL is
 * loaded into the thumbnail without a placeholder. When the object has a link URL, a click
 * anywhere on the row opens that website. setActivity and recycle are empty, so binding needs no
 * activity and nothing is released on recycle.
 */
package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Util;

public class SponsorViewHolder extends RowViewHolder {
    public static final int layoutId = R.layout.row_sponsor;
    private final TextView mTvTitle;
    private final ImageView mIvThumbnail;
    
    public SponsorViewHolder(final View view) {
        super(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvThumbnail = view.findViewById(R.id.iv_thumbnail);
    }
    
    @Override
    public void setActivity(final Activity activity) {
    
    }
    
    @Override
    public void bind(final Object object) {
        // bind takes an Object but requires a DataObject; any other type throws
        // ClassCastException.
        final DataObject dataObject = (DataObject) object;
        mTvTitle.setText(dataObject.getName());
        
        // set the thumbnail
        ImageUtil.PopulateImageView.with(mIvThumbnail, dataObject.getPictureUrl()).run();
        
        // set the link to open
        final String url = dataObject.getLinkUrl();
        // A row without a link drops the listener of the sponsor it showed before.
        if (!TextUtils.isEmpty(url)) {
            // The listener captures this bind's url, so a recycled row opens the link of the
            // sponsor it now shows.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // open web site
                    Util.OpenWebSite.with(Controller.getContext(), url).open();
                }
            });
        } else {
            this.itemView.setOnClickListener(null);
        }
    }
    
    @Override
    public void recycle() {
    
    }
}
