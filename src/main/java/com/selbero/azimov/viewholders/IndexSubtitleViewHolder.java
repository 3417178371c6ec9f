package com.selbero.azimov.viewholders;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.model.Theme;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.FavoriteView;

/**
 * Index row view holder with title, subtitles, thumbnail and favorite view.
 */
public class IndexSubtitleViewHolder extends DataObjectViewHolder {
    // title
    private final TextView mTvTitle;
    
    // subtitle
    private final TextView mTvSubtitle;
    
    // subtitle 2
    private final TextView mTvSubtitle2;
    
    // favorite
    private final FavoriteView mFvFavorite;
    
    // thumbnail
    private final ImageView mIvThumbnail;
    
    // background
    private final ViewGroup mVgBackground;
    
    // details theme
    private boolean mIsDetailsTheme;
    
    /**
     * Default constructor
     *
     * @param itemView
     */
    public IndexSubtitleViewHolder(final View itemView) {
        super(itemView);
        
        // set views
        mTvTitle = itemView.findViewById(R.id.title);
        mTvSubtitle = itemView.findViewById(R.id.subtitle);
        mTvSubtitle2 = itemView.findViewById(R.id.subtitle2);
        mFvFavorite = itemView.findViewById(R.id.favorite);
        mIvThumbnail = itemView.findViewById(R.id.thumbnail);
        mVgBackground = itemView.findViewById(R.id.content_layout);
    }
    
    @Override
    public void bindDataObject(final DataObject dataObject, final Activity activity) {
        // Must run first, because every helper below reads mDataObject.
        super.bindDataObject(dataObject, activity);
        
        // set the title and subtitle
        mTvTitle.setText(dataObject.getName());
        
        // The subtitles, thumbnail and background are all recomputed on each bind, since the
        // holder may show a different object.
        setSubtitle();
        setSubtitle2();
        
        // set the thumbnail
        setThumbnail();
        
        // set the highlight
        setHighlight();
        
        // set the favorite view
        setFavoriteView(activity);
    }
    
    /**
     * Set the favorite view
     *
     * @param activity
     */
    private void setFavoriteView(final Activity activity) {
        // init the favorite view
        mFvFavorite.initFavoriteViewWith(mDataObject, null, activity);
    }
    
    /**
     * SET true if it is a detail theme
     *
     * @param isDetailTheme
     */
    public void setDetailsTheme(final boolean isDetailTheme) {
        // Read only during bind, so it must be set before bindDataObject() to take effect.
        mIsDetailsTheme = isDetailTheme;
    }
    
    /**
     * Set the highlight view
     */
    private void setHighlight() {
        // set the highlight or not
        final boolean isHighlighted = mDataObject.isHighlighted();
        // A highlighted row always uses the highlight color, whatever the details theme.
        if (isHighlighted) {
            mVgBackground.setBackgroundDrawable(Theme.DrawableBuilder.with(Controller.getContext())
                    .res(R.color.index_row_highlight)
                    .build());
        } else {
            // add the default bg selector
            mVgBackground.setBackgroundDrawable(getBackgroundDrawable());
        }
    }
    
    /**
     * Get the background drawable
     *
     * @return
     */
    private Drawable getBackgroundDrawable() {
        // The details theme and the index list use different row background selectors.
        if (mIsDetailsTheme) {
            return Theme.getDrawableSelector(Controller.getContext(), R.drawable.details_row_bg);
        } else {
            return Theme.getDrawableSelector(Controller.getContext(), R.drawable.row_bg_selector);
        }
    }
    
    /**
     * Set the thumbnail or not
     */
    private void setThumbnail() {
        // show the thumbnail setting
        final String settingShow = "CONFIG_show_" + mDataObject.getDbTableName() + "_row_thumbnail";
        // The per-table setting wins, for example "CONFIG_show_exhibitor_row_thumbnail" for the
        // table "exhibitor". When it is absent, the global setting applies, which defaults to
        // true.
        if (Settings.getBoolean(settingShow, Settings.getBoolean("CONFIG_show_index_row_thumbnail", true))) {
            // load the picture
            ImageUtil.PopulateImageView.with(mIvThumbnail, mDataObject.getPictureUrl())
                    .placeholder(mDataObject.getPlaceholderType())
                    .run();
        } else {
            // hide thumbnail
            mIvThumbnail.setVisibility(View.GONE);
        }
    }
    
    /**
     * Set the subtitle 2
     */
    private void setSubtitle2() {
        // Stays empty unless both settings allow the event count. Both settings default to true.
        String subtitle2 = "";
        if (Settings.getBoolean("CONFIG_show_index_row_subtitle2", true)) {
            if (Settings.getBoolean("CONFIG_index_show_event_count", true)) {
                // number of events
                int events = mDataObject.getScheduleItemsAll().length;
                
                // Zero events gives empty text, not "0 events". For 3 events, 3 selects the plural
                // form and fills the number.
                subtitle2 = (events > 0) ? Controller.getContext()
                        .getResources()
                        .getQuantityString(R.plurals.x_events, events, events) : "";
            }
        }
        
        // set the text
        mTvSubtitle2.setText(subtitle2);
    }
    
    /**
     * Set the subtitle
     */
    private void setSubtitle() {
        // When the setting is off, the empty text makes setOrHideTextView hide the view.
        String subtitle = "";
        if (Settings.getBoolean("CONFIG_show_index_row_subtitle", true)) {
            subtitle = mDataObject.getSubtitle();
            if (TextUtils.isEmpty(subtitle)) {
            }
        }
        ViewUtil.setOrHideTextView(mTvSubtitle, subtitle);
    }
}
