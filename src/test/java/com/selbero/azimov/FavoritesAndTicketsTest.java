package com.selbero.azimov;

import static com.selbero.azimov.ScheduleTest.dayList;
import static com.selbero.azimov.ScheduleTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelor.core.auth.ActionFavoriteUpdate;
import com.pritelor.core.auth.Auth;
import com.pritelor.core.auth.AuthAction;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.Schedule;
import com.selbero.azimov.fragments.Favorites_Activity_Fragment;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.model.otto.BusProvider;
import com.selbero.azimov.otto.TicketStatusUpdate;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.services.StandardTicketApi;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesAndTicketsTest extends AppTestBase {

    static final String JAZZ = "Live Jazz Session";

    /** A new process: the ticket service an earlier test class made names that class's server. */
    @Before
    public void newTicketService() throws Exception {
        Field f = StandardTicketApi.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void clearSettings() {
        for (String key : new String[]{"CONFIG_eventbrite_enable", "CONFIG_favorite_degree_max",
                "CONFIG_ticket_sync_window", "API_url_tickets_availability"}) {
            System.clearProperty(key);
        }
    }

    /** The list row showing the name. */
    static View row(View list, String name) {
        View v = list == null ? null : find(list, name);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String ticket(Navigation_Activity a, String name) {
        View row = row(dayList(a), name);
        TextView t = row == null ? null : (TextView) row.findViewById(R.id.ticket_status_text);
        return t == null ? null : t.getText().toString();
    }

    /** Runs a favourite update (a toggle when target is null); whether it succeeded. */
    static boolean update(DataObject obj, Integer target) {
        final Boolean[] ok = {null};
        AuthAction.IListener l = (action, success, error) -> ok[0] = success;
        (target == null ? new ActionFavoriteUpdate(obj, l) : new ActionFavoriteUpdate(obj, target, l)).enqueue();
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void aRowsStarMakesTheEventAFavouriteListedOnFavoritesAndTheNextTapUndoesIt() {
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        waitFor(() -> row(dayList(a), JAZZ) != null);
        View star = row(dayList(a), JAZZ).findViewById(R.id.fv_favorite);
        star.performClick();
        waitFor(star::isSelected);
        assertEquals(1, count("SELECT degree FROM favorite WHERE serial = 106"));

        ReplaceInfoUtil.post(new Nav("/favorites"));
        waitFor(() -> currentScreen() instanceof Favorites_Activity_Fragment && currentScreen().getView() != null);
        View page = currentScreen().getView();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs_strip)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Events", ((TextView) tabs.getChildAt(0)).getText().toString());
        View pager = page.findViewById(R.id.tabs_pager);
        waitFor(() -> row(pager, JAZZ) != null);

        row(pager, JAZZ).findViewById(R.id.fv_favorite).performClick();
        waitFor(() -> row(pager, JAZZ) == null);
        assertEquals(0, count("SELECT count(*) FROM favorite"));
    }

    @Test
    public void toggleCyclesThroughTheTabsDegreesElseTheSettingsAndFailsOutOfRangeOrWithoutObject() {
        startApp();
        System.setProperty("CONFIG_favorite_degree_max", "3");
        DataObject jazz = new Schedule(106);
        DataObject stage = new Venue(1);
        List<Integer> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            assertTrue(update(jazz, null) && update(stage, null));
            seen.add(jazz.getFavoriteDegree());
            seen.add(stage.getFavoriteDegree());
        }
        assertEquals(Arrays.asList(1, 1, 0, 2, 1, 0), seen);
        assertFalse(update(jazz, 2));
        assertTrue(update(stage, 2) && stage.getFavoriteDegree() == 2);
        assertFalse(update(null, null));
    }

    @Test
    public void theScheduleFetchesTicketStatusWhenItStartsAndEachRowShowsItsOwn() {
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        for (int k = 0; k < 8; k++) {
            try { Thread.sleep(700); } catch (Exception e) { }
            ShadowLooper.idleMainLooper();
            for (String nm : new String[]{JAZZ, "Evening Rock Show", "Rock Workshop"}) {
                View r = row(dayList(a), nm);
                ViewGroup fl = r == null ? null : (ViewGroup) r.findViewById(R.id.fl_ticket);
                System.out.println("T8DBG " + k + " " + nm + " t=" + ticket(a, nm) + " n=" + (fl == null ? -1 : fl.getChildCount()) + " vis=" + (fl == null ? -1 : fl.getVisibility()) + " att=" + (fl != null && fl.isAttachedToWindow()) + " list=" + System.identityHashCode(dayList(a)) + " st=" + com.pritelor.core.model.Product.getInstance().getTicketApi().getStatusFor("T108"));
            }
        }
        waitFor(() -> "Sold out".equals(ticket(a, JAZZ)) && "180 tickets left".equals(ticket(a, "Evening Rock Show")));
    }

    @Test
    public void withEventbriteTicketsLeftShowBuySoldOutShowsRushAndInsideTheCutOffPassed() throws Exception {
        JSONArray tickets = server.data().getJSONArray("tickets");
        for (int i = 0; i < tickets.length(); i++) {
            if (tickets.getJSONObject(i).getInt("event") == 111) {
                tickets.getJSONObject(i).put("sold", tickets.getJSONObject(i).getInt("capacity"));
            }
        }
        System.setProperty("CONFIG_eventbrite_enable", "true");
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        waitFor(() -> a.getString(R.string.eventbrite_passed).equals(ticket(a, JAZZ)));
        ScheduleTest.screen(a).getDayPagerStrip().getTabAt(2).select();
        waitFor(() -> a.getString(R.string.eventbrite_buy).equals(ticket(a, "Final Rock Night"))
                && a.getString(R.string.eventbrite_rush).equals(ticket(a, "Farewell Jazz")));
    }

    @Test
    public void aReminderChosenInTheRowsDialogIsScheduledThatLongBeforeTheStartAndNotifies() {
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a).getDayPagerStrip().getTabAt(2).select();
        waitFor(() -> row(dayList(a), "Farewell Jazz") != null);
        row(dayList(a), "Farewell Jazz").findViewById(R.id.ib_reminder).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(new Event(111).getTimeStart().getTime() - 15 * 60000L, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        waitFor(() -> !shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Farewell Jazz", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aBadColourSkipsOnlyItsItemAndTheDefaultSyncWindowIsAMinute() throws Exception {
        Auth.init(RuntimeEnvironment.getApplication());
        byte[] body = ("{\"schedule\":[{\"id\":\"T1\",\"detail_picture_url\":\"\",\"title\":\"Bad\",\"color\":\"nocolour\",\"url\":\"\"},"
                + "{\"id\":\"T2\",\"detail_picture_url\":\"\",\"title\":\"Good\",\"color\":\"#2E7D32\",\"url\":\"\"}]}").getBytes();
        final int[] hits = {0, 0};
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", ex -> {
            hits[0]++;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        feed.start();
        Object counter = new Object() {
            @Subscribe
            public void on(TicketStatusUpdate u) {
                hits[1]++;
            }
        };
        BusProvider.register(counter);
        try {
            System.setProperty("API_url_tickets_availability", "http://127.0.0.1:" + feed.getAddress().getPort() + "/t");
            System.setProperty("CONFIG_ticket_sync_window", "-");
            StandardTicketApi api = new StandardTicketApi();
            api.updateTicketStatus();
            waitFor(() -> hits[1] == 1);
            assertNull(api.getStatusFor("T1"));
            assertEquals("Good", api.getStatusFor("T2").getText());

            api.updateTicketStatus();
            Thread.sleep(300);
            assertEquals(1, hits[0]);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            api.updateTicketStatus();
            waitFor(() -> hits[1] == 2);
        } finally {
            BusProvider.unregister(counter);
            feed.stop(0);
        }
    }
}
