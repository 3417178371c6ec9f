/*
 * Base row holder for attendee-like data objects. The constructor finds the thumbnail, title and
 * subtitle views in the row layout. bindDataObject first lets the base class store the object,
 * then fills the title with the name, sets or hides the subtitle, and loads the picture URL into
 * the thumbnail. The top-right container field is left for subclasses to look up.
 */
package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

public abstract class AbstractAttendeeViewHolder extends DataObjectViewHolder {
    public ImageView mIvThumb;
    public TextView mTvTitle;
    public TextView mTvSubtitle;

    // top right
    public LinearLayout mLlTopRight;

    /**
     * Default constructor
     * @param itemView
     */
    public AbstractAttendeeViewHolder(View itemView) {
        super(itemView);

        mIvThumb = itemView.findViewById(R.id.thumbnail);
        mTvTitle = itemView.findViewById(R.id.title);
        mTvSubtitle = itemView.findViewById(R.id.subtitle);
    }

    @Override
    public void bindDataObject(DataObject dataObject, Activity activity) {
        super.bindDataObject(dataObject, activity);

        // set title
        mTvTitle.setText(dataObject.getName());

        // set subtitle
        ViewUtil.setOrHideTextView(mTvSubtitle, dataObject.getSubtitle());

        // set thumbnail
        setThumbnail(dataObject.getPictureUrl());
    }

    /**
     * Set thumbnail image
     */
    private void setThumbnail(final String pictureUrl) {
        // The ATTENDEE placeholder is used whatever placeholder type the object itself reports.
        ImageUtil.PopulateImageView.with(mIvThumb, pictureUrl)
                .placeholder(ViewUtil.PLACEHOLDER_TYPE.ATTENDEE)
                .run();
    }
}
