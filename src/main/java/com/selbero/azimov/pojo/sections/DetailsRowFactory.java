package com.selbero.azimov.pojo.sections;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.factories.DetailsViewHolderFactory;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Row factory of the details list sections: schedule rows through DetailsViewHolderFactory (they
 * open their event themselves); any other object's row opens that object's details page.
 */
class DetailsRowFactory extends DetailsViewHolderFactory {

    private final Activity mActivity;

    DetailsRowFactory(Nav nav, Activity activity) {
        super(nav, activity);
        mActivity = activity;
    }

    @Override
    public RowViewHolder bindWith(ViewGroup parent, Object object) {
        RowViewHolder holder = super.bindWith(parent, object);
        // DetailsViewHolderFactory makes its schedule rows without handing them the activity.
        holder.setActivity(mActivity);
        if (object instanceof DataObject && !(object instanceof Schedule)) {
            final DataObject dataObject = (DataObject) object;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReplaceInfoUtil.post(dataObject);
                }
            });
        }
        return holder;
    }
}
