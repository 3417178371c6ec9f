/*
 * Row holder that shows a Schedule's name; the activity and recycle hooks do nothing.
 */
package com.pritelor.core.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.R;

public class ScheduleViewHolder extends ViewHolder{

    TextView name;
    ImageView thumbnail;

    public ScheduleViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.atv_name);
    }

    @Override
    public void setActivity(Activity activity) {

    }

    @Override
    public void bind(Object object) {
        // Any other object type leaves the name from the previous bind on screen.
        if (object instanceof Schedule) {
            Schedule dataObject = (Schedule) object;
            name.setText(dataObject.getName());
        }
    }

    @Override
    public void recycle() {

    }
}
