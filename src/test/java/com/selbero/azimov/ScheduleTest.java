/*
 * Tests the schedule screen and holds static helpers that ScheduleFiltersTest also imports. The
 * helpers wait for the schedule to be ready, locate the shown day's RecyclerView, turn its items
 * into strings, query expected names from SQLite, and find and tap views by text. The tests cover
 * the three day tabs around today, event order and the Now header, and restoring the chosen day
 * after a recreate. They also cover the closest-day setting, hiding a recycled row's extra views,
 * and the header inserters with events placed relative to the current time. Expected lists are
 * ordered by time_start then name, so the tests expect the app to list events in that order.
 */
package com.selbero.azimov;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritelor.core.adapter.ListItemAdapter;
import com.pritelor.core.auth.ActionFavoriteUpdate;
import com.pritelor.core.auth.Auth;
import com.pritelor.core.factory.ViewHolderFactoryImpl;
import com.pritelor.core.inserter.CurrentDayInserter;
import com.pritelor.core.inserter.WhatsOnNowInserter;
import com.pritelor.core.model.Schedule;
import com.pritelor.core.row.HeaderRow;
import com.pritelor.core.sorter.ListItemSorter;
import com.pritelor.core.view.ScheduleViewHolder;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.fragments.DetailsView_Fragment;
import com.selbero.azimov.fragments.Schedule_F;
import com.selbero.azimov.model.Database;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.view.DaySlidingTabStrip;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ScheduleTest extends AppTestBase {

    /**
     * Selects today's events by date. names() appends the ordering, and the filter tests append
     * more conditions with AND.
     */
    static final String TODAY = "SELECT name FROM event WHERE date(time_start) = date('now')";

    @After
    public void clearSettings() {
        // Clears the closest-day setting after each test so a false value from one test does not
        // leak into others.
        System.clearProperty("CONFIG_schedule_select_closest_day");
    }

    /** Waits for the start-up update (an action queued after it ends after it) and the schedule's day pages. */
    static Schedule_F schedule(Navigation_Activity a) {
        // A one-element array lets the lambda set the flag. Three day tabs and a laid-out day list
        // mean the pager has built its pages.
        final boolean[] done = {false};
        new ActionFavoriteUpdate(null, (action, ok, error) -> done[0] = true).enqueue();
        waitFor(() -> done[0]);
        waitFor(() -> screen(a) != null && screen(a).getDayPagerStrip().getTabCount() == 3 && dayList(a) != null);
        return screen(a);
    }

    static Schedule_F screen(Navigation_Activity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return f instanceof Schedule_F && f.getView() != null ? (Schedule_F) f : null;
    }

    /** The list of the day page the pager shows. */
    static RecyclerView dayList(Navigation_Activity a) {
        // The current page is the child whose left edge equals current item times pager width:
        // item 1 of a 480-wide pager starts at 480. A pager that is not yet measured gives null.
        ViewPager pager = screen(a) == null ? null : screen(a).getViewPager();
        for (int i = 0; pager != null && pager.getWidth() > 0 && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (RecyclerView) pager.getChildAt(i).findViewById(R.id.rv_list);
            }
        }
        return null;
    }

    /** The shown day's rows: an event's name, a header's title in brackets. */
    static List<String> rows(Navigation_Activity a) {
        RecyclerView list = dayList(a);
        return list == null ? new ArrayList<String>() : text(((ListItemAdapter) list.getAdapter()).getItems());
    }

    /**
     * Items are either HeaderRow or Schedule, and any other type fails the cast.
     */
    static List<String> text(List<?> items) {
        List<String> out = new ArrayList<>();
        for (Object o : items) {
            out.add(o instanceof HeaderRow ? "[" + ((HeaderRow) o).getTitle() + "]" : ((Schedule) o).getName());
        }
        return out;
    }

    /** The shown day's event names, without headers. */
    static List<String> events(Navigation_Activity a) {
        List<String> out = rows(a);
        // text() marks headers with a leading bracket, so removing those rows leaves event names.
        // An event whose name starts with [ would be dropped too.
        out.removeIf(row -> row.startsWith("["));
        return out;
    }

    static List<String> names(String sql, String... args) {
        List<String> out = new ArrayList<>();
        // Ordering by start time then name gives a fixed order to compare with the shown list. The
        // args bind the ? placeholders in sql.
        try (Cursor c = Database.getDB().getSQLiteDatabase().rawQuery(sql + " ORDER BY time_start, name", args)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    /** The view showing the text under root; a list is laid out tall enough to show all its rows. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // A RecyclerView creates only the rows that fit, so the list is laid out at 480 by 4000
        // before its children are searched. This changes the list's own layout as it searches.
        if (root instanceof RecyclerView) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 4000);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static void tap(View v) {
        // Climbs to the nearest ancestor with a click listener, since the text view found is often
        // not clickable itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void scheduleShowsTheDaysAndTodaysEventsInOrderAndATapOpensAnEvent() {
        Navigation_Activity a = startApp();
        TabLayout tabs = schedule(a).getDayPagerStrip();
        // A separate DaySlidingTabStrip bound to the same pager must show the same dates as the
        // tabs.
        DaySlidingTabStrip strip = new DaySlidingTabStrip(a);
        strip.setViewPager(schedule(a).getViewPager());
        // The three tabs are yesterday, today and tomorrow in UTC, checked by day of month.
        // Today's tab, index 1, must be selected.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            TextView date = (TextView) ((ViewGroup) tabs.getTabAt(i).getCustomView()).getChildAt(1);
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), date.getText().toString());
            TextView stripDate = (TextView) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(i)).getChildAt(1);
            assertEquals(date.getText().toString(), stripDate.getText().toString());
        }
        assertEquals(1, tabs.getSelectedTabPosition());

        List<String> today = names(TODAY);
        waitFor(() -> events(a).equals(today));
        List<String> rows = rows(a);
        // The Now header sits directly above event 106, Live Jazz Session.
        assertEquals("[Now]", rows.get(rows.indexOf("Live Jazz Session") - 1));

        tap(find(dayList(a), "Live Jazz Session"));
        waitFor(() -> currentScreen() instanceof DetailsView_Fragment
                && new Schedule(106).equals(((DetailsView_Fragment) currentScreen()).getNav().getObj()));
    }

    @Test
    public void theChosenDayIsRestoredAfterARecreate() {
        Navigation_Activity a = startApp();
        // Selects the first tab, then recreates, checking that both the pager and the tab strip
        // restore position 0.
        schedule(a).getDayPagerStrip().getTabAt(0).select();
        controller.recreate();
        Schedule_F f = schedule(controller.get());
        assertEquals(0, f.getViewPager().getCurrentItem());
        assertEquals(0, f.getDayPagerStrip().getSelectedTabPosition());
    }

    @Test
    public void withoutClosestDaySelectionTheScheduleOpensOnTheFirstDayAndItsMonth() {
        System.setProperty("CONFIG_schedule_select_closest_day", "false");
        Schedule_F f = schedule(startApp());
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        first.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(0, f.getDayPagerStrip().getSelectedTabPosition());
        // The month text shows the full name of the first day's month, the first day being
        // yesterday, using the default locale's symbols.
        assertEquals(new DateFormatSymbols().getMonths()[first.get(Calendar.MONTH)], f.getMonthText().getText().toString());
    }

    @Test
    public void aRecycledRowShowsNoPlayBadgeOrRegistrationOfItsEarlierEvent() {
        Navigation_Activity a = startApp();
        // A music link and a registration note on event 106 make its row show the quick-play badge
        // and the registration text.
        Database.getDB().getSQLiteDatabase().execSQL("UPDATE event SET music_link = ?, registration_requirement = ? WHERE serial = ?",
                new Object[]{"http://" + server.hostPort() + "/jazz.mp3", "Sign up at the door", 106});
        RowViewHolder row = new ViewHolderFactoryImpl(new Nav("/schedule"), a).createViewHolder(new FrameLayout(a), Schedule.class.hashCode());
        View badge = row.itemView.findViewById(R.id.aiv_thumbnail_quick_play);
        TextView registration = (TextView) row.itemView.findViewById(R.id.atv_registration);
        row.bind(new Schedule(106));
        waitFor(() -> registration.getVisibility() == View.VISIBLE);
        assertEquals("Sign up at the door", registration.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // After recycling, binding event 105, which has neither field, must leave both views
        // hidden.
        row.recycle();
        row.bind(new Schedule(105));
        waitFor(() -> true);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, registration.getVisibility());

        // the plain schedule holder on the same row layout
        View plain = LayoutInflater.from(a).inflate(R.layout.schedule_row, null);
        new ScheduleViewHolder(plain).bind(new Schedule(105));
        assertEquals("Rock Workshop", ((TextView) plain.findViewById(R.id.atv_name)).getText().toString());
    }

    /** An event with the given start and stop, in minutes from now. */
    private static Schedule event(long serial, long start, long stop) {
        final long now = System.currentTimeMillis();
        return new Schedule(serial) {
            @Override public Date getTimeStart() { return new Date(now + start * 60000); }
            @Override public Date getTimeStop() { return new Date(now + stop * 60000); }
            @Override public String getName() { return "e" + serial; }
        };
    }

    @Test
    public void headersSplitTodayAroundNowAndTheScrollTargetFollowsTheInsertions() {
        Auth.init(RuntimeEnvironment.getApplication());
        // Event 1 ended three hours ago, 2 is running, 3 starts in 5 minutes and 4 in three hours.
        // So e1 falls under Previous, e2 under Now, and e3 and e4 under Next.
        List<Object> day = Arrays.asList(event(1, -240, -180), event(2, -60, 60), event(3, 5, 65), event(4, 180, 240));
        ListItemSorter sorter = new ListItemSorter();
        sorter.addInsterter(new WhatsOnNowInserter(new Date()));
        CurrentDayInserter closest = new CurrentDayInserter();
        sorter.addInsterter(closest);
        List<String> rows = text(sorter.sort(new ArrayList<>(day)));
        assertEquals(Arrays.asList("[Previous]", "e1", "[Now]", "e2", "[Next]", "e3", "e4"), rows);
        // Counting [Previous] as 0, position 5 in the sorted rows is e3, the first row after the
        // Next header. That is the row CurrentDayInserter reports as its scroll target.
        assertEquals(5, closest.getMoveToPosition());

        ListItemSorter otherDay = new ListItemSorter();
        // With a date one day earlier, the same events get no headers at all.
        otherDay.addInsterter(new WhatsOnNowInserter(new Date(System.currentTimeMillis() - 86400000L)));
        assertEquals(Arrays.asList("e1", "e2", "e3", "e4"), text(otherDay.sort(new ArrayList<>(day))));
    }
}
