/*
 * Checks the database update run at start-up against the test server. The start fills the event
 * table, and the model reads an event back with its venue and times. A later update pointed at
 * another address fails, reports an error, and leaves the rows as they were.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.pritelor.core.auth.ActionDBUpdate;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.model.Venue;

import org.junit.After;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class DatabaseUpdateTest extends AppTestBase {

    /**
     * Puts the server setting back after each test, because a system property lasts for the whole
     * JVM and the failure test points it elsewhere.
     */
    @After
    public void pointAtTheServer() {
        System.setProperty(Settings.SERVER_PROPERTY, server.hostPort());
    }

    @Test
    public void theStartUpdateFillsTheDatabaseAndTheModelFindsAnEventWithItsVenueAndTimes() {
        startApp();
        // Three distinct calendar dates among the event start times.
        assertEquals(3, count("SELECT count(DISTINCT date(time_start)) FROM event"));
        Schedule event = (Schedule) Schedule.helper().findByUid("106");
        assertEquals("Live Jazz Session", event.getName());
        assertEquals("Main Stage", ((Venue) event.getVenue()).getName());
        // Worked: stop minus start for event 106 must be 90 × 60000 = 5400000 ms, with one minute
        // allowed either way.
        assertEquals(90 * 60000L, event.getTimeStop().getTime() - event.getTimeStart().getTime(), 60000L);
    }

    @Test
    public void aFailedDownloadReportsFailureAndKeepsTheOldData() {
        startApp();
        long events = count("SELECT count(*) FROM event");
        System.setProperty(Settings.SERVER_PROPERTY, "127.0.0.1:1");
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The listener records success and requires an error object; the wait below polls until it
        // has run.
        new ActionDBUpdate((action, success, error) -> {
            assertNotNull(error);
            result.set(success);
        }).enqueue();
        waitFor(() -> result.get() != null);
        assertFalse(result.get());
        assertEquals(events, count("SELECT count(*) FROM event"));
    }
}
