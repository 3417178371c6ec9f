package com.selbero.azimov.view;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A day tab in the short style: the weekday over the day of the month ("MON" / "12"), in the
 * calendar's time zone. The day is read when the view is made, so the calendar may be reused.
 */
public class CalendarDayShortView extends LinearLayout {

    public CalendarDayShortView(Calendar calendar) {
        this(calendar, "EEE", "d", true);
    }

    CalendarDayShortView(Calendar calendar, String topPattern, String bottomPattern, boolean upperCaseTop) {
        super(Controller.getContext());
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        String top = format(calendar, topPattern);
        if (upperCaseTop) {
            top = top.toUpperCase(Locale.getDefault());
        }
        addLine(top, 12, Typeface.NORMAL);
        addLine(format(calendar, bottomPattern), 16, Typeface.BOLD);
    }

    private void addLine(String text, int sp, int style) {
        final TextView line = new AzimovTextView(getContext(), style);
        line.setText(text);
        line.setTextSize(sp);
        line.setGravity(Gravity.CENTER);
        line.setDuplicateParentStateEnabled(true);
        addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static String format(Calendar calendar, String pattern) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
