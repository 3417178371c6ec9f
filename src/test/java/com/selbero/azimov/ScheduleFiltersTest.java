/*
 * Exercises the schedule's filter drawer. It covers choosing a category, the parent's count and
 * resetting, a time-range slider whose choice survives destroying and restarting the activity, and
 * two configuration variants. Expected event lists are computed from the same SQLite database the
 * app reads. They are compared with the shown day list using helpers imported from ScheduleTest.
 * System properties and accessibility settings are set per test, and the top-filter property is
 * cleared in a finally block.
 */
package com.selbero.azimov;

import static com.selbero.azimov.ScheduleTest.TODAY;
import static com.selbero.azimov.ScheduleTest.events;
import static com.selbero.azimov.ScheduleTest.find;
import static com.selbero.azimov.ScheduleTest.names;
import static com.selbero.azimov.ScheduleTest.schedule;
import static com.selbero.azimov.ScheduleTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.TextView;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class ScheduleFiltersTest extends AppTestBase {

    /** The filter screen in the right-hand drawer. */
    private View drawer() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_filter_drawer).getView();
    }

    private boolean shows(String text) {
        return find(controller.get().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void aCategoryChosenInTheDrawerNarrowsTodayItsParentCountsItAndResetBringsAllBack() {
        Navigation_Activity a = startApp();
        schedule(a);
        // Today's names read straight from the database are the expected list before any filter.
        List<String> all = names(TODAY);
        waitFor(() -> events(a).equals(all));
        // The toggle label shows the filter state: FILTERS OFF before a choice, FILTERS ON after
        // one.
        tap(find(a.getWindow().getDecorView(), "FILTERS OFF"));
        assertTrue(((DrawerLayout) a.findViewById(R.id.dl_drawer)).isDrawerOpen(Gravity.RIGHT));

        View drawer = drawer();
        waitFor(() -> find(drawer, "Music") != null);
        tap(find(drawer, "Music"));
        waitFor(() -> find(drawer.findViewById(R.id.rv_list_full), "All") != null);
        // Choosing All under Music keeps only the four Music events among today's, in the same
        // order as the unfiltered list.
        find(drawer.findViewById(R.id.rv_list_full), "All").performClick();
        List<String> music = Arrays.asList("Rock Workshop", "Live Jazz Session", "Jazz Q&A", "Evening Rock Show");
        waitFor(() -> events(a).equals(all.stream().filter(music::contains).collect(Collectors.toList())));
        waitFor(() -> shows("FILTERS ON"));
        assertEquals("1", ((TextView) drawer.findViewById(R.id.atv_selected_categories_count)).getText().toString());
        // Jazz is then also picked in the sub-list before leaving it.
        find(drawer.findViewById(R.id.rv_list_full), "Jazz").performClick();

        Toolbar bar = (Toolbar) drawer.findViewById(R.id.t_filters);
        // Clicks every ImageButton in the filter toolbar to leave the sub-list. The wait below
        // confirms the toolbar hides and the main content shows.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        waitFor(() -> bar.getVisibility() == View.GONE && drawer.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        // The count sits beside the parent's label, so the lookup climbs to the label's parent and
        // finds atv_count there. It must be visible and read 1.
        waitFor(() -> {
            View parent = find(drawer.findViewById(R.id.ll_list), "Music");
            TextView count = parent == null ? null : (TextView) ((View) parent.getParent()).findViewById(R.id.atv_count);
            return count != null && count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString());
        });

        // The bottom area resets all filters, which brings back today's full list and the FILTERS
        // OFF label.
        tap(drawer.findViewById(R.id.fl_bottom));
        waitFor(() -> events(a).equals(all) && shows("FILTERS OFF"));
    }

    /** Drags the slider's thumb at hour index from to hour index to, as a finger does. */
    private static void drag(RangeSeekBar<?> bar, double from, double to) throws Exception {
        // The slider's padding is private, so reflection reads it to map an hour index to x = pad
        // + index * (width - 2 * pad) / 23. For example, with width 480 and pad 10 the scale is
        // 20, so index 5.4 lands at 118.
        Field padding = RangeSeekBar.class.getDeclaredField("padding");
        padding.setAccessible(true);
        float pad = padding.getFloat(bar);
        float scale = (bar.getWidth() - 2 * pad) / 23f;
        // The down at from grabs the thumb there, and the move and up at to release it at the new
        // point.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, (float) (pad + from * scale), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, (float) (pad + to * scale), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (float) (pad + to * scale), 1, 0));
    }

    private String labels() {
        return ((TextView) drawer().findViewById(R.id.atv_time_start)).getText() + "-"
                + ((TextView) drawer().findViewById(R.id.atv_time_end)).getText();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTimeRangeKeepsOnlyTheEventsInsideItAcrossARestart() throws Exception {
        Navigation_Activity a = startApp();
        schedule(a);
        waitFor(() -> events(a).contains("Live Jazz Session"));
        // Reads the start hour of event 106 so both thumbs can be dragged to just past it, at hour
        // + 0.4.
        long hour = count("SELECT CAST(strftime('%H', time_start) AS INTEGER) FROM event WHERE serial = 106");
        tap(drawer().findViewById(R.id.ll_advanced_filters_toggle));
        waitFor(() -> drawer().findViewById(R.id.rsb_time_slider).getWidth() > 0);
        RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) drawer().findViewById(R.id.rsb_time_slider);
        // The low thumb comes from 0 and the high thumb from 23 to the same point. The expected
        // names are then queried with the slider's actual selected values, whatever it snapped to.
        drag(bar, 0, hour + 0.4);
        drag(bar, 23, hour + 0.4);
        List<String> inside = names(TODAY + " AND CAST(strftime('%H', time_start) AS INTEGER) BETWEEN ? AND ?",
                String.valueOf(bar.getSelectedMinValue()), String.valueOf(bar.getSelectedMaxValue()));
        // Ensures the range includes Live Jazz Session yet excludes some of today's events, so the
        // equality below proves a real narrowing.
        assertTrue(inside.contains("Live Jazz Session") && inside.size() < names(TODAY).size());
        waitFor(() -> events(a).equals(inside));
        String labels = labels();

        // Fully tearing down the activity and starting a new one checks that the event list and
        // the time labels are kept.
        controller.pause().stop().destroy();
        Navigation_Activity b = startApp();
        schedule(b);
        waitFor(() -> events(b).equals(inside));
        assertEquals(labels, labels());

        tap(drawer().findViewById(R.id.fl_bottom));
        waitFor(() -> events(b).equals(names(TODAY)));
        tap(drawer().findViewById(R.id.ll_advanced_filters_toggle));
        RangeSeekBar<Integer> reset = (RangeSeekBar<Integer>) drawer().findViewById(R.id.rsb_time_slider);
        waitFor(() -> reset.getWidth() > 0);
        drag(reset, 0, hour + 0.4);
        // After the reset only the low thumb is moved, so the range runs to the day's end and the
        // query uses >=.
        List<String> toTheEnd = names(TODAY + " AND CAST(strftime('%H', time_start) AS INTEGER) >= ?",
                String.valueOf(reset.getSelectedMinValue()));
        waitFor(() -> events(b).equals(toTheEnd));
    }

    @Test
    public void withTopFiltersSwitchedOffTheDrawerShowsTheOtherFiltersWithoutTheirToggle() {
        // Turning off the top filter must show the advanced filters directly and hide their
        // toggle.
        System.setProperty("CONFIG_filter_screen_filter_top_filter", "false");
        try {
            schedule(startApp());
            assertEquals(View.GONE, drawer().findViewById(R.id.ll_advanced_filters_toggle).getVisibility());
            assertEquals(View.VISIBLE, drawer().findViewById(R.id.ll_advanced_sub_filters).getVisibility());
            assertEquals(View.VISIBLE, drawer().findViewById(R.id.schedule_filter_time).getVisibility());
        } finally {
            System.clearProperty("CONFIG_filter_screen_filter_top_filter");
        }
    }

    @Test
    public void withTouchExplorationOnTheDrawerShowsTheRangeWithoutTheSlider() {
        AccessibilityManager am = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // labels() joins start and end with a dash, so this expects an empty start label and an
        // end label of All day.
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        schedule(startApp());
        assertEquals("-All day", labels());
    }
}
