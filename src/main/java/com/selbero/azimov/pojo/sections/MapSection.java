/*
 * Shows a venue's map on a details screen, or a "No map" text when Play services or the map are
 * unavailable. The constructor resolves the venue, and getStatus decides visibility from it. For
 * events, initView triggers initSection, which scans the event and its siblings on a worker thread
 * and sets a flag that getStatus reads. initView then builds a static map view whose taps open the
 * internal map detail, and a DetailMapController reports back through mapReadyListener to move the
 * camera and add pins keyed by venue serial. The lifecycle callbacks forward resume, pause,
 * destroy and save to the MapView once it exists.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.R;
import com.selbero.azimov.controllers.DetailMapController;
import com.selbero.azimov.enums.DetailsType;
import com.selbero.azimov.fragments.DetailMapFragment;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;
import com.selbero.azimov.interfaces.LifeCycleObserver;
import com.selbero.azimov.interfaces.OnMapDataReadyListener;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.DataObjectUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Map section for a {@link Venue} on a details screen
 * 
 */
public class MapSection extends DetailsSectionImpl implements LifeCycleObserver {

	/**
	 * Venue of interest
	 */
	private Venue mVenue;
	/**
	 * Marker map for Venue serial -> Marker
	 */
	private Map<Long, Marker> mMarkerMap = new HashMap<Long, Marker>();
	/**
	 * Map view
	 */
	MapView mMapView;
	/**
	 * Controller that provides the map position, zoom level, overlay and pins
	 */
	private DetailMapController mDetailMapController;

	/**
	 * Detail map fragment
	 */
	private DetailMapFragment mBigMap;
	/**
	 * Flag will be set to false if siblings of this events have different venues
	 */
	private volatile boolean mSameVenueForAllSiblings = true;
	/**
	 * Displayed when no map can be loaded
	 */
	private TextView mNoMap;
	/**
	 * Instantiate the map section for a section
	 */
	public MapSection(Cursor section, DetailsView detailsView, DataObject dataObject) {
		super(section, detailsView, dataObject);

		// May be null, in which case getStatus reports NOT_ATTACHED for every type.
		mVenue = DataObjectUtil.getVenueFromObject(dataObject);
	}

	/**
	 * Load the map section on a background thread
	 * 
	 * MUST BE CALLED BEFORE getStatus()
	 */
	private void initSection() {
        // Built before any map view so that both createMapErrorView and the fallback in
        // createMapView can return it.
        mNoMap = new TextView(getContext());
        mNoMap.setText("No map");
		if (isType(DetailsType.EVENT)) {
			Event e = (Event) mDataObject;

			// The cursor is loaded on the calling thread; only the scan below runs on the worker
			// thread.
			final Cursor cursor = e.selfAndSiblingsCursorLoader(mActivity).loadInBackground();

			new Thread(new Runnable() {

				@Override
				public void run() {
					// Zero means no venue seen yet; for venue serials 7, 7, 9 the flag is cleared
					// at the third row.
					long lastVenue = 0;
					// The flag is checked on each pass, so the scan stops right after the first
					// mismatch.
					while (cursor.moveToNext() && mSameVenueForAllSiblings) {
						long venue = cursor.getLong(Event.getProjectionEvents().index("venue.serial"));
						if (lastVenue == 0) {
							lastVenue = venue;
						} else {
							if (lastVenue != venue) {
								// The field is volatile so the UI thread's getStatus sees this
								// write.
								mSameVenueForAllSiblings = false;
							}							
						}
					}

					cursor.close();

					// Visibility is recomputed on the UI thread only after the flag can no longer
					// change.
					Util.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							//update status again
							toggleVisibilityFromStatus();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Until the sibling scan finishes the flag is still true, so an event with a venue starts
	 * VISIBLE and may later switch to HIDDEN.
	 */
	@Override
	public DetailsSection.Status getStatus() {
		// For events the status depends on the venue and the sibling venue check. For other types the
		// section is NOT_ATTACHED unless the venue exists and has coordinates.
		return isType(DetailsType.EVENT) ? 
				(mVenue == null ? DetailsSection.Status.NOT_ATTACHED : (mSameVenueForAllSiblings) ? DetailsSection.Status.VISIBLE : DetailsSection.Status.HIDDEN)
				: 
				mVenue != null && mVenue.exist() && mVenue.latLng() != null ? 
				DetailsSection.Status.VISIBLE : DetailsSection.Status.NOT_ATTACHED;				
	}

	@Override
	protected View initView() {
		// Runs first because it creates mNoMap and starts the sibling scan that getStatus depends
		// on.
		initSection();
		// Without Play services the "No map" text replaces the whole section, including the venue
		// row.
		if (playStoreNotAvailable()) {
			return createMapErrorView();
		} else {
			View mapView = createMapView();
			// Must follow createMapView, which assigns mMapView.
			setupMapView();
			// The controller calls back into mapReadyListener, whose refreshMap reads
			// mDetailMapController, so it is created after the map view exists.
			mDetailMapController = new DetailMapController(mVenue, mapReadyListener);
			mDetailMapController.initMaps(getActivity());
			
			if (isType(DetailsType.EVENT)) {
				// On event page


				LinearLayout viewLayout = new LinearLayout(getContext());
				viewLayout.setOrientation(LinearLayout.VERTICAL);
				// Venue row whose tap posts the venue to ReplaceInfoUtil.
				View v = ViewUtil.MakeRowItem.with(getContext(), mVenue.name()).
						setSubtitle(mVenue.subtitle()).
						setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ReplaceInfoUtil.post(mVenue);
							}
						}).getView();
				viewLayout.addView(v);

				// The venue row is kept even when the venue has no coordinates; only the map is
				// left out.
				if (mVenue.latLng() != null) {
					viewLayout.addView(mapView);
				}

				return viewLayout;

			} else {
				return mapView;
			}

		}

	}

	private View createMapErrorView() {

        return mNoMap;

	}

    private void setupMapView() {
        GoogleMap gMap = mMapView.getMap();
        // With no GoogleMap the map gets no settings and no click listener.
        if (gMap == null) {
            return;
        }
        UiSettings map_settings = gMap.getUiSettings();
        map_settings.setZoomControlsEnabled(false);
        // Gestures are off so the small map stays fixed; a tap opens the detail map instead.
        map_settings.setAllGesturesEnabled(false);
        gMap.setOnMapClickListener(createMapClickListener());

        createMapClickListener();
    }

    private GoogleMap.OnMapClickListener createMapClickListener() {
        return new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The detail map is addressed by path, with the venue serial passed as a string.
                Nav nav = new Nav("/internal_map_detail");
                nav.setSerial("" + mVenue.serial());
                ReplaceInfoUtil.post(nav, true);
            }
        };
    }

	/**
	 * Create the map view
	 */
	@SuppressWarnings("deprecation")
	protected View createMapView() {
		// ----------------- MAP VIEW LAYOUT -------------------
		View mapView = View.inflate(mContext, R.layout.details_map, null);
		// below Jelly Bean a transparent frame of the map height is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// Below Jelly Bean a transparent frame sized to details_map_height is laid over the
			// map.
			FrameLayout fix = new FrameLayout(getActivity());
			fix.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
			((ViewGroup) mapView).addView(fix, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources()
					.getDimension(R.dimen.details_map_height)));
		}

		// Get a handle to the map view
		mMapView = mapView.findViewById(R.id.map_view);

		// Maps are initialized before first use, and the MapView is created without saved state
		// and resumed at once so it renders immediately.
		MapsInitializer.initialize(mContext);
		mMapView.onCreate(null);
		mMapView.onResume();

		// No Map
		if (mMapView.getMap() == null) {
			// Falls back to the "No map" text when the view yields no GoogleMap.
			return mNoMap;
		}

		mMapView.getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker m) {
				// Finds the venue serial for the tapped marker by scanning all entries.
				for (final Map.Entry<Long, Marker> e : mMarkerMap.entrySet()) {
					if (m.equals(e.getValue())) {
						final Venue v = new Venue(e.getKey());
						// Navigation is queued on the view, so it runs after the info-window
						// callback returns.
						mMapView.post(new Runnable() {
							@Override
							public void run() {
								ReplaceInfoUtil.post(v);
							}
						});

					}
				}
			}

		});

		return mapView;
	}
	
	/**
	 * Handles the position change for the event
	 */
	private OnMapDataReadyListener mapReadyListener = new OnMapDataReadyListener() {

		@Override
		public void onDataReady() {
			// Unlike onPinReady, this does not switch to the UI thread.
			refreshMap();
		}

		@Override
		public void onPinReady(final MarkerOptions options, final long serial) {
			// Markers are added on the UI thread.
			Util.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mMapView.getMap() == null) {
						return;
					}
					Marker m = mMapView.getMap().addMarker(options);
					// put returns any earlier marker for the same serial, which is removed so each
					// serial keeps one pin.
					Marker old = mMarkerMap.put(serial, m);
					if (old != null) {
						old.remove();
					}
				}
			});
		}
	};

	/**
	 * Move the camera to the controller's position and apply its overlay
	 */
	public void refreshMap() {
		// Null until createMapView runs, which never happens when Play services are missing.
		if (mMapView != null) {
			LatLng position = mDetailMapController.getMapPosition();
			float zoomLevel = mDetailMapController.getZoomLevel();

			// The camera moves and the overlay is applied only once the controller has a position.
			if (mMapView.getMap() != null && position != null) {
				mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
				mDetailMapController.setOverlay(mMapView.getMap());
			}
		}
	}

	/**
	 * @return true if google play services is not available
	 */
	private boolean playStoreNotAvailable() {
		return !Util.isGooglePlayStoreAvailable(getContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		

	}

	@Override
	public void onRestore(Bundle savedInstanceState) {
		

	}

	@Override
	public void onSave(Bundle outState) {
		// State is saved only after the map view has been created.
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
		
	}

	@Override
	public void onStop() {
		

	}

	@Override
	public void onStart() {
		

	}

	@Override
	public void onRestart() {
		

	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		
	}

	@Override
	public void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		
	}

	@Override
	public boolean onBackPress() {
		// The section never consumes the back press.
		return false;
	}

}
