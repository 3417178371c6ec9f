package com.selbero.azimov.controllers;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.fragments.Map_F;
import com.selbero.azimov.interfaces.OnFinishResultListener;
import com.selbero.azimov.interfaces.TorchGpsController;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.Log;
import com.selbero.azimov.util.Util;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation for the {@link TorchGpsController}, contains logics to get GPS locations periodically from the GeoJSON endpoint
 * and give it to the Map Activity as a Marker
 * <p/>
 * Current implementation uses {@link ScheduledFuture} to schedule polls
 */

public class TorchGpsControllerImpl implements TorchGpsController {

    private static final String TAG = "TorchGpsControllerImpl";

    /**
     * The future representing the scheduled GPS polling
     */
    private ScheduledFuture<?> mTorchGpsScheduledFuture;

    /**
     * The executor running the polls, shut down on pause
     */
    private ScheduledExecutorService mTorchGpsScheduler;

    /**
     * The listener which will be called once has completed to fetch information
     */
    private OnFinishResultListener<MarkerOptions> mTorchMarkerOptionsListener;

    /**
     * Boolean flag to start and stop polling
     */
    private boolean mTorchGpsPollingStarted;

    /**
     * Start to fetch GPS location from given endpoint
     *
     * @param torchMarkerOptionsListener the listener to get once the GPS location has been fetched
     */
    @Override
    public void startPolling(final OnFinishResultListener<MarkerOptions> torchMarkerOptionsListener) {


        // Check if it already running or config key is set
        final String apiUrl = Settings.getString("API_panam_torch_url");
        // An empty URL setting leaves the feature off. A call made while polling runs is ignored,
        // so the listener from the first call stays in use.
        if (TextUtils.isEmpty(apiUrl) || mTorchGpsPollingStarted) {
            return;
        }

        mTorchMarkerOptionsListener = torchMarkerOptionsListener;

        // Add the background task to a scheduled executor if no scheduled executor instance is already
        // available
        mTorchGpsPollingStarted = true;
        // After onPause cancels the future, isCancelled is true, so resuming schedules a fresh
        // task instead of reusing the stopped one.
        if (mTorchGpsScheduledFuture == null || mTorchGpsScheduledFuture.isCancelled()) {
            mTorchGpsScheduler = Executors.newSingleThreadScheduledExecutor();
            // The first poll runs at once (initial delay 0), then repeats every
            // CONFIG_panam_torch_frequency_sec seconds, 60 by default.
            mTorchGpsScheduledFuture = mTorchGpsScheduler.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {


                    // Perform a simple request to the endpoint to get Torch location

                    ApiRequest.with(Controller.getContext(), apiUrl).asGet().withJsonObjectListener(new ApiRequest.OnJsonObjectListener() {

                        @Override
                        public void onJsonObjectReady(boolean wasSuccess, JSONObject jsonObject) {

                            // Failed or empty responses are dropped without notifying the
                            // listener. The marker keeps its last position until a later poll
                            // succeeds.
                            if (wasSuccess && jsonObject != null) {

                                try {

                                    // This method will extract the geometry
                                    JSONObject geometry = jsonObject.getJSONArray("features").getJSONObject(0).getJSONObject("geometry");

                                    // The geometry uses x/y keys. y maps to latitude and x to
                                    // longitude, so swapping them would misplace the pin.
                                    double lat = geometry.getDouble("y");
                                    double lng = geometry.getDouble("x");

                                    // Should we send a random position??? only in test mode
                                    if (Util.isDebugBuild()) {
                                        Random random = new Random();
                                        // nextInt() % 10 lies in -9..9, so the offset is at most
                                        // ±0.009 degrees. For example, -7 gives -0.007.
                                        double randNum = (random.nextInt() % 10) / 1000f;

                                        // The same offset goes to both coordinates, so the pin
                                        // moves diagonally.
                                        lat = lat + randNum;
                                        lng = lng + randNum;

                                    }

                                    // Build a new LatLng object
                                    LatLng latLng = new LatLng(lat, lng);

                                    // Prepare as marker which we will pass onto Google Maps
                                    final MarkerOptions torchMarkerOptions = new MarkerOptions()
                                            .position(latLng)
                                            .snippet(Map_F.MarkerObject.TYPE.TORCH_PIN.name() + "-null- ")
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_torch))
                                            .title("Current position of Torch");

                                    // Notify any system of a finish work
                                    torchMarkerOptionsListener.onFinish(true, torchMarkerOptions);

                                } catch (JSONException e) {
                                    // An empty "features" array also ends here, because
                                    // getJSONObject(0) throws JSONException when there is no
                                    // element.
                                    Log.e(TAG, "Unable to parse JSON Object " + jsonObject.toString());
                                }

                            }
                        }

                    }).startRequest();


                }
            }, 0, Settings.getInt("CONFIG_panam_torch_frequency_sec", 60), TimeUnit.SECONDS);
        }

    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onRestore(Bundle bundle) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSave(Bundle bundle) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

        if (mTorchMarkerOptionsListener != null) {
            // Polling resumes only if startPolling was called before. The listener kept from that
            // call is reused.
            startPolling(mTorchMarkerOptionsListener);
        }
    }

    @Override
    public void onPause() {

        if (mTorchGpsScheduledFuture != null) {
            // Passing true interrupts a poll that is running, and the executor's thread ends. The
            // flag is reset so that onResume can start polling again on a new executor.
            mTorchGpsScheduledFuture.cancel(true);
            mTorchGpsScheduler.shutdown();
            mTorchGpsPollingStarted = false;
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPress() {
        return false;
    }
}
