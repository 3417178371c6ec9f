/*
 * Drives the app through its map screens against the test server and checks what the Google Map
 * objects hold. On the places screen that is venue markers, the KML polyline and the camera
 * bounds, plus the torch pin's polling. On detail pages it is the single-venue map and the detail
 * map a tap on it opens. Each test opens a screen by posting a Nav or data object through
 * ReplaceInfoUtil, then polls with waitFor until the map or the current screen reaches the
 * expected state. The torch test sets a system property that tearDown clears. The empty-KML test
 * swaps the server's kml entry and puts it back in a finally block.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.selbero.azimov.fragments.DetailMapFragment;
import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.fragments.Places_F;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.MapUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MapsTest extends AppTestBase {

    /**
     * Clears the torch poll period set by the torch test, so the one-second period does not carry
     * into other tests run in the same JVM.
     */
    @After
    public void tearDown() {
        System.clearProperty("CONFIG_panam_torch_frequency_sec");
    }

    @Test
    public void placesShowsVenuePinsAndTheKmlWithTheCameraFittedToItAndAPinsInfoOpensTheVenue() {
        GoogleMap map = openPlaces();
        // Markers and the KML polyline arrive asynchronously, so the test waits for both before
        // reading any position.
        waitFor(() -> map.getPolylines().size() == 1 && marker(map, "Info desk") != null && marker(map, "Garden Tent") != null);
        assertEquals(new LatLng(45.502, -73.566), marker(map, "First aid").getPosition());
        assertEquals(new LatLng(45.5035, -73.564), marker(map, "Info desk").getPosition());
        assertEquals(new LatLng(45.505, -73.561), marker(map, "Hall B").getPosition());
        assertEquals(Arrays.asList(new LatLng(45.5017, -73.5673), new LatLng(45.503, -73.565), new LatLng(45.505, -73.561)),
                map.getPolylines().get(0).getPoints());
        // The visible region must run exactly from the polyline's first point to Hall B at its far
        // end, so the camera is fitted to the drawn points.
        LatLngBounds camera = map.getProjection().getVisibleRegion().latLngBounds;
        assertEquals(new LatLng(45.5017, -73.5673), camera.southwest);
        assertEquals(new LatLng(45.505, -73.561), camera.northeast);

        // Tapping a pin's info window should open the details screen for that venue, with Hall B
        // compared to Venue(2).
        map.performInfoWindowClick(marker(map, "Hall B"));
        waitFor(() -> currentScreen() instanceof DetailsView_Fragment
                && new Venue(2).equals(((DetailsView_Fragment) currentScreen()).getNav().getObj()));
    }

    @Test
    public void theTorchPinMovesOnEachPollAndStandsStillWhilePaused() throws Exception {
        // A one-second poll period moves the pin soon enough for the waits below.
        System.setProperty("CONFIG_panam_torch_frequency_sec", "1");
        GoogleMap map = openPlaces();
        waitFor(() -> torches(map).size() == 1);
        LatLng first = torches(map).get(0);
        // Waits for the first poll after the pin appeared to move it away from its first position.
        waitFor(() -> !torches(map).contains(first));
        JSONArray track = server.data().getJSONArray("torch");
        // Finds the first shown position in the server's torch track, so the expected position is
        // the following entry. The modulo wraps from the last point back to the first: with 4
        // points, index 3 is followed by 0.
        int i = 0;
        while (track.getJSONArray(i).getDouble(0) != first.latitude || track.getJSONArray(i).getDouble(1) != first.longitude) {
            i++;
        }
        JSONArray next = track.getJSONArray((i + 1) % track.length());
        assertEquals(Arrays.asList(new LatLng(next.getDouble(0), next.getDouble(1))), torches(map));

        controller.pause();
        // the poller's thread ends with the pause
        waitFor(() -> pollers() == 0);
        List<LatLng> paused = torches(map);
        // Waits 2.5 seconds, more than two one-second poll periods, after which the pin must still
        // be where it was, so no poll ran while paused.
        long until = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(paused, torches(map));
        controller.resume();
        // After resume the pin is shown again at a new position.
        waitFor(() -> torches(map).size() == 1 && !torches(map).equals(paused));
    }

    @Test
    public void aVenuePageShowsItsPinAndATapOpensItsDetailMap() {
        startApp();
        GoogleMap map = mapOf(openDetails(new Venue(1)));
        waitFor(() -> marker(map, "Main Stage") != null);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(45.5017, -73.5673), marker(map, "Main Stage").getPosition());

        map.performMapClick(new LatLng(45.5017, -73.5673));
        waitFor(() -> currentScreen() instanceof DetailMapFragment);
        Nav nav = ((DetailMapFragment) currentScreen()).getNav();
        assertEquals("/internal_map_detail", nav.getPath());
        assertEquals("1", nav.getSerial());
        GoogleMap detail = ((DetailMapFragment) currentScreen()).getMap();
        waitFor(() -> marker(detail, "Main Stage") != null && marker(detail, "First aid") != null);
    }

    @Test
    public void anEventPageShowsItsVenueMapAndNoneWithoutAVenue() {
        startApp();
        GoogleMap map = mapOf(openDetails(new Event(102)));
        waitFor(() -> marker(map, "Hall B") != null);

        // Clearing the venue column directly in SQLite leaves the same event with no venue.
        // Reopening it must give a details page with sections but no map view.
        Database.getDB().getSQLiteDatabase().execSQL("UPDATE event SET venue = NULL WHERE serial = ?", new Object[]{102});
        View page = openDetails(new Event(102));
        assertNotNull(page.findViewById(R.id.details_sections));
        assertNull(page.findViewById(R.id.map_view));
    }

    @Test
    public void aKmlWithNothingInItDrawsNothingOnThePlacesOrTheDetailMap() throws Exception {
        // Saves the server's KML so the finally block can restore it for later tests.
        String kml = server.data().getString("kml");
        server.data().put("kml", "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document/></kml>");
        try {
            GoogleMap map = openPlaces();
            // Waiting for a loaded KML with an empty marker list shows the empty document was
            // parsed, rather than still loading.
            waitFor(() -> marker(map, "Hall B") != null && MapUtil.getLoadedKml() != null
                    && MapUtil.getLoadedKml().markerOptionsList.isEmpty());
            // A half-second pause gives any late polyline time to be drawn before asserting there
            // is none.
            long until = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > until);
            assertTrue(map.getPolylines().isEmpty());

            mapOf(openDetails(new Venue(1))).performMapClick(new LatLng(45.5017, -73.5673));
            waitFor(() -> currentScreen() instanceof DetailMapFragment);
            GoogleMap detail = ((DetailMapFragment) currentScreen()).getMap();
            // Main Stage must be shown and a second must have passed before First aid, a KML pin,
            // is checked to be absent.
            long later = System.currentTimeMillis() + 1000;
            waitFor(() -> marker(detail, "Main Stage") != null && System.currentTimeMillis() > later);
            assertNull(marker(detail, "First aid"));
        } finally {
            server.data().put("kml", kml);
        }
    }

    /** Live threads of the app's scheduled executors: the torch poller's. */
    private static long pollers() {
        // Counts threads whose name starts with pool-, the default name of executor worker
        // threads, and whose stack includes ScheduledThreadPoolExecutor.
        return Thread.getAllStackTraces().entrySet().stream().filter(t -> t.getKey().getName().startsWith("pool-")
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().contains("ScheduledThreadPoolExecutor"))).count();
    }

    /**
     * Starts the app, navigates to /places and returns that screen's map once Places_F is current.
     */
    private GoogleMap openPlaces() {
        startApp();
        ReplaceInfoUtil.post(new Nav("/places"));
        waitFor(() -> currentScreen() instanceof Places_F);
        return ((Places_F) currentScreen()).getMap();
    }

    /**
     * Remembers the current screen so the wait ends only on a newly shown details fragment. This
     * matters when a second details page is opened over a first.
     */
    private View openDetails(DataObject object) {
        Fragment before = currentScreen();
        ReplaceInfoUtil.post(object);
        waitFor(() -> currentScreen() != before && currentScreen() instanceof DetailsView_Fragment);
        return currentScreen().getView();
    }

    private static GoogleMap mapOf(View page) {
        return ((MapView) page.findViewById(R.id.map_view)).getMap();
    }

    /**
     * Linear search by title that returns the first match, or null, which the tests read as not
     * drawn yet.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Torch pins are told apart from other markers by a snippet starting with TORCH_PIN. The list
     * is empty while none is shown.
     */
    private static List<LatLng> torches(GoogleMap map) {
        List<LatLng> torches = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getSnippet() != null && m.getSnippet().startsWith("TORCH_PIN")) {
                torches.add(m.getPosition());
            }
        }
        return torches;
    }
}
