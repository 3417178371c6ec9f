/*
 * Spacer row holder. Bind passes the Space view to the SpacerRow so the row can size it. Recycle
 * sets the height back to zero, so a reused holder does not keep the previous row's spacing.
 */
package com.pritelor.core.viewholder;

import android.app.Activity;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.row.SpacerRow;
import com.selbero.azimov.R;

public class AdSpacerRowViewHolder extends RowViewHolder {

    private Space vSpace;

    /**
     * The layout inflated for this holder must contain the s_spacer view looked up in the
     * constructor.
     */
    public static final int layoutId = R.layout.spacer_row;

    public AdSpacerRowViewHolder(View itemView) {
        super(itemView);

        vSpace = itemView.findViewById(R.id.s_spacer);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void bind(Object object) {
        if (object instanceof SpacerRow) {
            SpacerRow row = (SpacerRow) object;
            row.setSpace(vSpace);
        }
    }

    @Override
    public void recycle() {
        ViewGroup.LayoutParams params = vSpace.getLayoutParams();
        // The existing layout params are changed and then set again, so the new height is applied
        // to the view.
        params.height = 0;
        vSpace.setLayoutParams(params);
    }
}
