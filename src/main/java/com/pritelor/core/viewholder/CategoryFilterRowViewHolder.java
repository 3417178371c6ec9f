/*
 * Shows one category filter row in one of two modes. A parent row shows its title, a count of
 * selected children and an arrow, and a tap on the row asks the listener to open its children. A
 * child row shows a checkbox with the title, and each toggle reports the row uid and the new
 * state. Recycle detaches both listeners and restores a baseline: checkbox visible, parent widgets
 * hidden. Child binds depend on that baseline because they do not set visibility themselves.
 */
package com.pritelor.core.viewholder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.row.CategoryFilterRow;
import com.selbero.azimov.R;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovCheckBox;
import com.selbero.azimov.view.AzimovTextView;

public class CategoryFilterRowViewHolder extends RowViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageView ivThumbnail;
    AzimovCheckBox acbCheckBox;
    AzimovTextView atvName;
    AzimovTextView atvCount;
    ImageView ivArrow;

    public static final int layoutId = R.layout.category_filter_row;

    /**
     * Set by bind and read by the click and check callbacks, so events always refer to the row
     * bound last.
     */
    private CategoryFilterRow mRow;
    private OnCategoryFilterChangedListener mCategoryFilterChangedListener;

    public CategoryFilterRowViewHolder(View itemView, OnCategoryFilterChangedListener categoryFilterChangedListener) {
        super(itemView);
        mCategoryFilterChangedListener = categoryFilterChangedListener;

        this.ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
        this.acbCheckBox = itemView.findViewById(R.id.acb_checkmark);
        this.atvName = itemView.findViewById(R.id.atv_name);
        this.atvCount = itemView.findViewById(R.id.atv_count);
        this.ivArrow = itemView.findViewById(R.id.iv_arrow);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void bind(Object object) {
        if (object instanceof CategoryFilterRow) {
            mRow = (CategoryFilterRow) object;
            DataObject dataObject = mRow.getObject();

            //thumbnail
            Drawable placeholder = null;
            // The left image URL is read as a hex color. If it parses, that color is used as the
            // placeholder; otherwise there is no placeholder.
            Integer color = ViewUtil.parseHexaColor(dataObject.getLeftImageUrl(), null);
            if (color != null) {
                placeholder = new ColorDrawable(color);
            }

            // Loads the picture with that placeholder and hides the image view when the URL is not
            // usable.
            ImageUtil.PopulateImageView.with(ivThumbnail, dataObject.getPictureUrl())
                    .placeholder(placeholder)
                    .hideIfBadUrl(true)
                    .run();

            ivThumbnail.setImageDrawable(placeholder);

            if (mRow.isParent()) {
                atvName.setText(mRow.getTitle());
                acbCheckBox.setVisibility(View.GONE);
                atvName.setVisibility(View.VISIBLE);

                // The count badge appears only when at least one child is selected; otherwise it
                // stays hidden from recycle.
                if (mRow.countSelectedChildren() > 0) {
                    atvCount.setText(Integer.toString(mRow.countSelectedChildren()));
                    atvCount.setVisibility(View.VISIBLE);
                }
                ivArrow.setVisibility(View.VISIBLE);

                // Only parent rows take row-wide taps; child rows respond through the checkbox.
                itemView.setOnClickListener(this);

            } else {
                acbCheckBox.setText(mRow.getTitle());
                // The checked state is set before the listener is attached, so showing the stored
                // state is not reported as a user change.
                acbCheckBox.setChecked(mRow.isChecked());
                acbCheckBox.setOnCheckedChangeListener(this);
            }
        }
    }

    @Override
    public void recycle() {
        // Listeners are removed first, so a holder waiting for reuse cannot report events for its
        // old row.
        itemView.setOnClickListener(null);
        acbCheckBox.setOnCheckedChangeListener(null);
        acbCheckBox.setVisibility(View.VISIBLE);
        atvCount.setVisibility(View.GONE);
        atvName.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mRow.isParent()) {
            mCategoryFilterChangedListener.onCategoryFilterOpenChildren(mRow.getUid());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reports the row uid with the new state, for example a uid with true when the box becomes
        // checked.
        mCategoryFilterChangedListener.onCategoryFilterChanged(mRow.getUid(), isChecked);
    }

    //region interface

    public interface OnCategoryFilterChangedListener {
        /**
         * The value passed here is the uid of the toggled row.
         */
        void onCategoryFilterChanged(String value, boolean isChecked);

        void onCategoryFilterOpenChildren(String parentCategoryId);
    }

    //endregion
}
