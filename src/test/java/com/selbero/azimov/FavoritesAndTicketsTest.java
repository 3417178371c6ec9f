/*
 * Exercises favourites, ticket status and reminders through the schedule screen. A row's star
 * makes a favourite that is listed on the favourites screen. Favourite updates step through
 * degrees up to a maximum. Rows show ticket status fetched from the server, and further labels
 * appear when the ticket option is enabled. A reminder picked in a row's dialog sets an alarm that
 * posts a notification. The ticket service drops items with a bad colour and limits how often it
 * syncs. Before each test the ticket service's static instance is reset by reflection, and four
 * settings are cleared after each test.
 */
package com.selbero.azimov;

import static com.selbero.azimov.ScheduleTest.dayList;
import static com.selbero.azimov.ScheduleTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.selbero.azimov.fragments.DetailsView_Fragment;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A tall screen shows a whole day: no row waits off screen, missing a ticket update. */
@Config(qualifiers = "h2400dp")
public class FavoritesAndTicketsTest extends AppTestBase {

    /**
     * Name of event 106, used to find its row in the day list.
     */
    static final String JAZZ = "Live Jazz Session";

    static Field field(String name) throws Exception {
        // Private fields of StandardTicketApi read by reflection; a renamed field makes
        // getDeclaredField throw and the test fail.
        Field f = StandardTicketApi.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** As in a new process: the ticket service of an earlier test class names that class's server. */
    @Before
    public void newTicketService() throws Exception {
        // Nulls the static instance field (a static field takes a null target), so a later lookup
        // builds a fresh service.
        field("instance").set(null, null);
    }

    @After
    public void clearSettings() {
        // Each key is set as a system property by some test here; clearing them keeps one test's
        // setting from reaching the next.
        for (String key : new String[]{"CONFIG_eventbrite_enable", "CONFIG_favorite_degree_max",
                "CONFIG_ticket_sync_window", "API_url_tickets_availability"}) {
            System.clearProperty(key);
        }
    }

    /** The list's row showing the name. */
    static View row(View list, String name) {
        // Finds the text anywhere under the list, then climbs to the ancestor whose parent is the
        // RecyclerView, which is the row item. Returns null if the list is missing or no row shows
        // the text.
        View v = list == null ? null : find(list, name);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String ticket(Navigation_Activity a, String name) {
        View row = row(dayList(a), name);
        // The row's ticket status text, or null when the row is not bound or has no status view.
        TextView t = row == null ? null : (TextView) row.findViewById(R.id.ticket_status_text);
        return t == null ? null : t.getText().toString();
    }

    static View star(Navigation_Activity a) {
        // Opens the schedule and waits until the row for event 106 is bound before returning its
        // star button.
        ScheduleTest.schedule(a);
        waitFor(() -> row(dayList(a), JAZZ) != null);
        return row(dayList(a), JAZZ).findViewById(R.id.fv_favorite);
    }

    /** Runs a favourite update (a toggle when target is null): did it succeed? */
    static boolean update(DataObject obj, Integer target) {
        // A one-element array lets the lambda record the result; null means the listener has not
        // run yet.
        Boolean[] ok = {null};
        AuthAction.IListener l = (action, success, error) -> ok[0] = success;
        (target == null ? new ActionFavoriteUpdate(obj, l) : new ActionFavoriteUpdate(obj, target, l)).enqueue();
        waitFor(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowsStarMakesAFavouriteListedOnFavoritesWhereItOpensAndTheNextTapUndoesIt() {
        Navigation_Activity a = startApp();
        View star = star(a);
        // Waits for the ticket status so the row is measured with its final label.
        waitFor(() -> "Sold out".equals(ticket(a, JAZZ)));
        View row = row(dayList(a), JAZZ);
        // Measures the row at the window's width with unlimited height, then lays it out at its
        // own size. Under native graphics this lets the star's size and the label's line count
        // reflect real text layout.
        row.measure(View.MeasureSpec.makeMeasureSpec(a.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        // The star must keep a non-zero size beside the status, and the sold-out label must fit on
        // one line.
        assertTrue(star.getWidth() > 0 && star.getHeight() > 0);
        assertEquals(1, ((TextView) row.findViewById(R.id.ticket_status_text)).getLineCount());
        star.performClick();
        waitFor(star::isSelected);
        // A first tap from no favourite stores degree 1.
        assertEquals(1, count("SELECT degree FROM favorite WHERE serial = 106"));

        ReplaceInfoUtil.post(new Nav("/favorites"));
        waitFor(() -> currentScreen() instanceof Favorites_Activity_Fragment && currentScreen().getView() != null);
        View page = currentScreen().getView();
        // Child 0 of the tab strip is the container holding one view per tab: two tabs, the first
        // titled Events.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) page.findViewById(R.id.tabs_strip)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Events", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The favourites' rows sit in the pager; tapping the row for 106 must open its details
        // page.
        waitFor(() -> row(page.findViewById(R.id.tabs_pager), JAZZ) != null);
        row(page.findViewById(R.id.tabs_pager), JAZZ).performClick();
        waitFor(() -> currentScreen() instanceof DetailsView_Fragment
                && new Schedule(106).equals(((DetailsView_Fragment) currentScreen()).getNav().getObj()));

        ReplaceInfoUtil.post(new Nav("/schedule"));
        // Back on the schedule, the star is bound again from the stored favourite and shows
        // selected. Tapping it removes the only favorite row.
        View again = star(a);
        assertTrue(again.isSelected());
        again.performClick();
        waitFor(() -> !again.isSelected());
        assertEquals(0, count("SELECT count(*) FROM favorite"));
    }

    @Test
    public void togglesCycleThroughTheTabsDegreesElseTheSettingsAndFailOutOfRangeOrWithoutObject() {
        startApp();
        // A maximum of 3, set after start-up.
        System.setProperty("CONFIG_favorite_degree_max", "3");
        DataObject jazz = new Schedule(106);
        DataObject stage = new Venue(1);
        List<Integer> seen = new ArrayList<>();
        // Worked: event 106 goes 1, 0, 1 over the three rounds, a two-value cycle, while venue 1
        // goes 1, 2, 0, three values under the maximum of 3. Interleaved as pairs these give [1,
        // 1, 0, 2, 1, 0].
        for (int i = 0; i < 3; i++) {
            assertTrue(update(jazz, null) && update(stage, null));
            seen.addAll(Arrays.asList(jazz.getFavoriteDegree(), stage.getFavoriteDegree()));
        }
        assertEquals(Arrays.asList(1, 1, 0, 2, 1, 0), seen);
        // Degree 2 is out of the event's range, so the update fails; the venue accepts it, and a
        // null object fails.
        assertFalse(update(jazz, 2));
        assertTrue(update(stage, 2) && stage.getFavoriteDegree() == 2);
        assertFalse(update(null, null));
    }

    @Test
    public void theScheduleFetchesTicketStatusWhenItStartsAndEachRowShowsItsOwn() {
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        // A single fetch when the schedule starts gives each row its own status.
        waitFor(() -> "Sold out".equals(ticket(a, JAZZ)) && "180 tickets left".equals(ticket(a, "Evening Rock Show")));
    }

    @Test
    public void withEventbriteTicketsLeftShowBuySoldOutRushAndInsideTheCutOffPassed() throws Exception {
        // Sets sold to 60 on ticket record index 5 of the server data before the app fetches any
        // status.
        server.data().getJSONArray("tickets").getJSONObject(5).put("sold", 60);
        System.setProperty("CONFIG_eventbrite_enable", "true");
        Navigation_Activity a = startApp();
        ScheduleTest.schedule(a);
        // With the ticket option on, event 106 shows the passed label. The third day tab (index 2)
        // holds the rows expected to show buy and rush labels.
        waitFor(() -> a.getString(R.string.eventbrite_passed).equals(ticket(a, JAZZ)));
        ScheduleTest.screen(a).getDayPagerStrip().getTabAt(2).select();
        waitFor(() -> a.getString(R.string.eventbrite_buy).equals(ticket(a, "Final Rock Night"))
                && a.getString(R.string.eventbrite_rush).equals(ticket(a, "Farewell Jazz")));
    }

    @Test
    public void aReminderChosenInTheRowsDialogIsScheduledThatLongBeforeTheStartAndNotifies() {
        Navigation_Activity a = startApp();
        // Selects the third day tab, where event 111 is listed.
        ScheduleTest.schedule(a).getDayPagerStrip().getTabAt(2).select();
        waitFor(() -> row(dayList(a), "Farewell Jazz") != null);
        row(dayList(a), "Farewell Jazz").findViewById(R.id.ib_reminder).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Picks the dialog's second item; the assertion below requires it to mean 15 minutes
        // before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Worked: the trigger time is event 111's start in ms minus 15 × 60000 = 900000 ms.
        assertEquals(new Event(111).getTimeStart().getTime() - 15 * 60000L, alarm.getTriggerAtMs());
        // Firing the alarm by hand must post exactly one notification titled with the event name.
        alarms.fireAlarm(alarm);
        ShadowNotificationManager shown = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> shown.size() == 1);
        assertEquals("Farewell Jazz", shown.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aBadColourSkipsOnlyItsItemAndTheDefaultSyncWindowIsAMinute() throws Exception {
        // Auth is set up directly because this test builds the ticket service without starting the
        // app.
        Auth.init(RuntimeEnvironment.getApplication());
        // Feed item template: T1 gets the colour text "bad" and T2 a hex colour; the body uses
        // single quotes.
        String item = "{'id':'T%d','detail_picture_url':'','title':'t','color':'%s','url':''}";
        byte[] body = ("{'schedule':[" + String.format(item, 1, "bad") + "," + String.format(item, 2, "#2E7D32") + "]}").getBytes();
        // hits[0] counts requests to the feed, and hits[1] counts ticket-status events on the bus.
        int[] hits = {0, 0};
        // A local HTTP server on a free port answers every path with the same body.
        HttpServer feed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        feed.createContext("/", ex -> {
            hits[0]++;
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        feed.start();
        BusProvider.register(new Object() {
            @Subscribe
            public void on(TicketStatusUpdate u) {
                hits[1]++;
            }
        });
        System.setProperty("API_url_tickets_availability", "http://127.0.0.1:" + feed.getAddress().getPort());
        // The sync window setting is given a dash instead of a number, so the service falls back
        // to its default window, which the calls below time.
        System.setProperty("CONFIG_ticket_sync_window", "-");
        StandardTicketApi api = new StandardTicketApi();
        api.updateTicketStatus();
        waitFor(() -> hits[1] == 1);
        // Only the item with the bad colour is dropped.
        assertTrue(api.getStatusFor("T1") == null && api.getStatusFor("T2") != null);

        // A second call inside the window sends no request: after a pause the feed has still seen
        // one hit.
        api.updateTicketStatus();
        Thread.sleep(300);
        assertEquals(1, hits[0]);
        // Moves the last sync time back 61000 ms, past a one-minute window, so the third call
        // fetches again and posts a second update.
        field("mLastSyncTime").setLong(api, field("mLastSyncTime").getLong(api) - 61000);
        api.updateTicketStatus();
        waitFor(() -> hits[1] == 2);
        feed.stop(0);
    }
}
