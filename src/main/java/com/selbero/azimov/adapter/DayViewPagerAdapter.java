/*
 * Pager adapter that builds each day page on demand. instantiateItem inflates a layout, wires its
 * list view to an event adapter taken from the schedule controller, and then asks the controller
 * to fill that adapter for the page position. The page count and the position-to-day mapping both
 * come from the controller. The inflated layout itself is the page key, so isViewFromObject is an
 * identity check and destroyItem just removes that view.
 */
package com.selbero.azimov.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.AdController;
import com.selbero.azimov.controllers.ScheduleController;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.DrawerOpenRequest;
import com.selbero.azimov.view.AzimovListViewWithAd;
import com.selbero.azimov.view.ScheduleListView;

/**
 * Shows one page per event day held by the schedule controller. Each page has its own event
 * list.
 */
public class DayViewPagerAdapter extends PagerAdapter {

	private Activity mActivity;
	private final ScheduleController mScheduleController;
	
	
	public DayViewPagerAdapter(Activity activity, ScheduleController scheduleController){
		mActivity = activity;
		mScheduleController = scheduleController;
	}
	
	@Override
	public int getCount() {
		return mScheduleController.getNumberOfDays();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view ==  obj;
	}

	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout = LayoutInflater.from(mActivity).inflate(R.layout.adapter_day_pager, container, false);

		// Add events
		RowAdapter adapter = initListView(position, layout);

		// Init the adapter for the day
		mScheduleController.initAdapterForDayPosition(adapter, position);

		// The page is attached here and detached again in destroyItem; the returned layout is the
		// object isViewFromObject compares against.
		container.addView(layout);
		return layout;
	}

	private RowAdapter initListView(int position, View layout) {
		// The list is tagged with its page position, gets its empty view, shows ads for the events
		// page, and starts with the empty view hidden.
		AzimovListViewWithAd lvWithAd = (ScheduleListView) layout.findViewById(R.id.list);

		// Tag with the position
		lvWithAd.setTag(Integer.valueOf(position));

		// Init the empty view
		initEmptyView(lvWithAd);

		// Create an adapter
		RowAdapter adapter = mScheduleController.getEventAdapter();

		lvWithAd.setAdapter(adapter);
		lvWithAd.showAdsFor(AdController.Page.events);
		
		// Hidden by default
		lvWithAd.showEmptyView(false);
		
		return adapter;
	}

	private void initEmptyView(AzimovListViewWithAd lvWithAd) {
        // The empty view is inflated with the context from Controller and no parent, so its layout
        // params come only from its own root.
        LayoutInflater inflater = LayoutInflater.from(Controller.getContext());

        View v = inflater.inflate(R.layout.empty_whatson, null);
		lvWithAd.setEmptyView(v);

		Button btnChangeFilter = v.findViewById(R.id.change_filter);
		btnChangeFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The empty view's button posts a request on the event bus to open the drawer on
				// the right.
				BusProvider.post(new DrawerOpenRequest(Gravity.RIGHT, DrawerOpenRequest.RequestType.open));
			}
		});
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public long getDate(int position){
		// Converts a pager position into the matching event day.
		return mScheduleController.getDayFromPosition(position);
	}
	
}
