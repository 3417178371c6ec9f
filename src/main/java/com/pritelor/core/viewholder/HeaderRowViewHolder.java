/*
 * Section header holder. Bind sets the title from a HeaderRow and stores the header id as the item
 * view's tag; any other object type leaves the view as it was. Recycle does nothing, so the title
 * and tag stay until the next bind.
 */
package com.pritelor.core.viewholder;

import android.app.Activity;
import android.view.View;

import com.pritelor.core.row.HeaderRow;
import com.selbero.azimov.R;
import com.selbero.azimov.view.AzimovTextView;

public class HeaderRowViewHolder extends RowViewHolder {

    public static final int layoutId = R.layout.section_header;

    AzimovTextView atvDetailItemTitle;

    public HeaderRowViewHolder(View itemView) {
        super(itemView);

        atvDetailItemTitle = itemView.findViewById(R.id.detail_item_title);

    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void bind(Object object) {
        if (object instanceof HeaderRow) {
            atvDetailItemTitle.setText(((HeaderRow) object).getTitle());
            // The id is stored as the tag of the row view, not of the title view.
            itemView.setTag(((HeaderRow) object).getId());
        }
    }

    @Override
    public void recycle() {

    }
}
