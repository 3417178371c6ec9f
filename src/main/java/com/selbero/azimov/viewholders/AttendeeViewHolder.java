/*
 * Extends the attendee row with a favorite view, a top-right icon row and a common-events icon. On
 * each bind it clears the top-right row, initialises the favorite view, and adds an icon named by
 * the object's top_right_image_resource extension. It then starts a new thread running
 * CommonEventsQueryRunnable with the attendee's numeric serial. getCommonEventIcon exposes the
 * icon view to other classes in the package.
 */
package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Reflect;
import com.selbero.azimov.view.FavoriteView;

/**
 * View holder for attendees
 */
public class AttendeeViewHolder extends AbstractAttendeeViewHolder {
    // favorites
    public FavoriteView mFvFavorite;

    private final ImageView mIvCommonEventIcon;

    /**
     * Default constructor
     * @param view
     */
    public AttendeeViewHolder(View view) {
        super(view);

        // top right
        mLlTopRight = view.findViewById(R.id.ll_top_right);

        // favorites
        mFvFavorite = view.findViewById(R.id.favorite);

        // The icon view is built once per holder and reused on every bind.
        mIvCommonEventIcon = new ImageView(mLlTopRight.getContext());
    }

    @Override
    public void bindDataObject(DataObject dataObject, Activity activity) {
        super.bindDataObject(dataObject, activity);

        // remove any previous top right images
        mLlTopRight.removeAllViews();

        mFvFavorite.initFavoriteViewWith(dataObject, "", activity);

        // set the top right image
        setTopRight(dataObject.getDataExtensionForKey("top_right_image_resource"));

        setCommonEventsIcon(dataObject);
    }

    private void setCommonEventsIcon(final DataObject attendee) {
        // The uid must parse as a decimal long; a non-numeric uid throws NumberFormatException
        // while binding.
        final long serial = Long.parseLong(attendee.getUid());

        // run off the UI thread
        new Thread(new CommonEventsQueryRunnable(this, serial, attendee)).start();
    }

    static ImageView getCommonEventIcon(AttendeeViewHolder holder) {
        return holder.mIvCommonEventIcon;
    }

    /**
     * Set the top right image resource
     *
     * @param topRightImageResource
     */
    private void setTopRight(final String topRightImageResource) {
        // An empty or null resource name adds nothing, so the row stays empty after the clear done
        // in bindDataObject.
        if (!TextUtils.isEmpty(topRightImageResource)) {
            Drawable topRightImage = Reflect.getResourceDrawable(Controller.getContext(), topRightImageResource);
            ImageView topRightImageView = new ImageView(mLlTopRight.getContext());
            topRightImageView.setImageDrawable(topRightImage);
            mLlTopRight.addView(topRightImageView);
        }
    }

    /**
     * Show separator
     *
     * @param showSeparator
     */
    public void showSeparator(final boolean showSeparator) {
        mFvFavorite.showSeparator(showSeparator);
    }
}
