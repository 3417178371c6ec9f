/*
 * Fragment controller that passes its fragment to the base controller and loads data by asking the
 * Schedule helper for an unfiltered list sorted by date.
 */
package com.pritelor.core.presenter;

import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.interfaces.AzimovFragment;

public class ScheduleFragmentController extends AbsFragmentController {

    public ScheduleFragmentController(AzimovFragment fragment) {
        super(fragment);

    }

    @Override
    public void loadData() {
        Schedule.helper().listForFilters(null,DataObject.Sort.SORT_DATE);
    }
}
