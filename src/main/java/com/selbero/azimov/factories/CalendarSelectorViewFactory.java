/*
 * Creates the day view for the schedule's calendar selector from a style setting that is read once
 * per factory instance. The setting is lowercased so that any letter case matches the short,
 * middle or full constants, and any other value falls back to the short view.
 */
package com.selbero.azimov.factories;

import android.view.View;

import com.selbero.azimov.Settings;
import com.selbero.azimov.view.CalendarDayFullView;
import com.selbero.azimov.view.CalendarDayMiddleView;
import com.selbero.azimov.view.CalendarDayShortView;

import java.util.Calendar;

public class CalendarSelectorViewFactory {

    private static final String FULL = "full";
    private static final String MIDDLE = "middle";
    private static final String SHORT = "short";

    private String mCalendarStyle;

    public CalendarSelectorViewFactory() {
        mCalendarStyle =
                Settings.getString("CONFIG_schedule_calendar_style", SHORT);
        // Lowercasing lets values such as "FULL" or "Middle" match the lowercase case labels in
        // getView.
        mCalendarStyle = mCalendarStyle.toLowerCase();
    }

    public View getView(Calendar calendar) {

        switch (mCalendarStyle) {

            case SHORT:
                return new CalendarDayShortView(calendar);

            case MIDDLE:
                return new CalendarDayMiddleView(calendar);

            case FULL:
                return new CalendarDayFullView(calendar);
        }


        // Reached for any style that is not one of the three constants, so an unknown setting
        // still yields a view.
        return new CalendarDayShortView(calendar);
    }

    /**
     * The month selector is shown only with the short style, including the default when the
     * setting is absent.
     */
    public boolean showMonthSelector() {
        return mCalendarStyle.equalsIgnoreCase(SHORT);
    }

    enum CalendarStyle {
        SHORT, MIDDLE, FULL;
    }

}
