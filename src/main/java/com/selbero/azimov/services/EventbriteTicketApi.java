/*
 * Caches ticket status per event ID for schedule items and serves it through a lazily created
 * single instance. updateTicketStatus fetches ticket classes from the configured URL, builds a
 * fresh map marking each class BUY or RUSH with a label, color and link, swaps it in on the UI
 * thread and posts TicketStatusUpdate on the bus. getStatusFor finds the Schedule by original
 * serial and returns a "passed" status once the configured cutoff before the start has been
 * reached. Otherwise it returns the cached status, or null.
 */
package com.selbero.azimov.services;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.interfaces.TicketApi;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.TicketStatusUpdate;
import com.selbero.azimov.pojo.TicketStatus;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventbriteTicketApi implements TicketApi {
	private static final String TAG = "EventbriteTicketApi";
	
	/**
	 * Replaced as a whole by each successful update; getStatusFor also writes "passed" entries
	 * into it.
	 */
	private HashMap<String, TicketStatus> mTicketMap = new HashMap<String, TicketStatus>();

	// prevent instantiation
	private EventbriteTicketApi() {}

	public static enum TicketAvailability {RUSH, BUY};
	
	public static EventbriteTicketApi getInstance() {
		if (instance == null) {
			instance = new EventbriteTicketApi();
		}
		
		return instance;
	}
	
	private static EventbriteTicketApi instance;
	
	@Override
	public boolean isEnabled() {
		// The ticket feature stays off unless this setting is true.
		return Settings.getBoolean("CONFIG_eventbrite_enable", false);
	}

	@Override
	public TicketStatus getStatusFor(String serial) {
		// The result stays null when there is no schedule, no event ID, or no cached status.
		Schedule s = (Schedule) Schedule.helper().findByOriginalSerial(serial);
		TicketStatus status = null;
		if (s != null) {
			String eventbriteId = s.getEventBriteId();
			if (eventbriteId != null) {
				// tickets close a configured number of minutes before the start
				int startMinDiff = Settings.
						getInt("CONFIG_eventbrite_tickets_disable_timestart_min", 15);
				
				
					
				// The default of 15 minutes gives 15 * 60 * 1000 = 900000 ms.
				long minDiffToMillis = startMinDiff * 60 * 1000;
				Date timeStart = s.getTimeStart();
				if (timeStart != null) {
					long start = timeStart.getTime() - minDiffToMillis;
					
					// With the default, a session starting at time T reports "passed" from T minus
					// 15 minutes on.
					if (System.currentTimeMillis() > start) {
						status = new TicketStatus(null, Controller.getContext().getResources().getString(R.string.eventbrite_passed),
								Controller.getContext().getResources().getColor(R.color.eventbrite_passed), null);
						// This entry stays in the map until the next successful update replaces
						// the map.
						mTicketMap.put(eventbriteId, status);
					}
				}
				
				if (status == null) {
					// Before the cutoff, the last fetched status is returned, or null if none has
					// arrived.
					status = mTicketMap.get(eventbriteId);	
				}		
			}
		}
		
		
		
		return status;
	}

	@Override
	public void updateTicketStatus() {
		ApiRequest.with(Controller.getContext(), Settings.getString("API_eventbrite_url")).
			asGet().withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {

				@Override
				public void onJsonObjectReady(boolean completed, JSONObject result) {
					// A failed request leaves the current map untouched.
					if (completed) {

						try {
							JSONArray ticketArray = result.getJSONArray("ticket_classes");
							
							// Built separately and swapped in whole, so readers never see a partly
							// filled map.
							final HashMap<String, TicketStatus> ticketMap = new HashMap<String, TicketStatus>();
							for (int i = 0; i < ticketArray.length(); i++) {
								JSONObject ticket = ticketArray.getJSONObject(i);
								String eventbriteId = ticket.getString("id");
								
								int sold =	ticket.getInt("quantity_sold");
								int total = ticket.getInt("quantity_total");

								// 40 of 100 sold gives BUY; 100 of 100 sold gives RUSH.
								TicketAvailability availability = (sold < total) ? TicketAvailability.BUY : TicketAvailability.RUSH;



								int textId = -1;
								int colorId = -1;
								String url = null;

								
								switch (availability) {
								
								case RUSH:
									textId = R.string.eventbrite_rush;
									colorId = R.color.eventbrite_rush;
									
									// The rush link is used as configured, with no default and no
									// substitution.
									url = Settings.getString("CONFIG_eventbrite_rush_website");
									
									break;

								case BUY:
									textId = R.string.eventbrite_buy;
									colorId = R.color.eventbrite_buy;
									
									String defaultUrl = "http://eventbrite.com/event/%@/xomo";
									url = Settings.getString("CONFIG_eventbrite_buy_website", defaultUrl);
									url = url.replace("%@", eventbriteId);
									
									break;

								default:
									break;
								}
								
								TicketStatus status = new TicketStatus(null, Controller.getContext().getResources().getString(textId),
										Controller.getContext().getResources().getColor(colorId), url);

								ticketMap.put(eventbriteId, status);


							}
							
							
							Util.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The swap and the bus post happen together on the UI thread,
									// so subscribers re-query getStatusFor against the new map.
									mTicketMap = ticketMap;
									BusProvider.post(new TicketStatusUpdate());
									
								}
							});
						} catch (JSONException e) {
							// A parse error drops the whole response and keeps the previous map.
							Log.e(TAG, "Error while parsing eventbrite response: " + result.toString(), e);
						}
					}
				}
			}).startRequest();
	}
}
