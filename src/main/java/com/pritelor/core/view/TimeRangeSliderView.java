/*
 * Shows start and end time labels and, when touch exploration is off, a range seek bar over the
 * default start and end slots. Dragging updates mMin/mMax and the labels live. The listener hears
 * the range once per gesture, on finger up, and only if a value changed. With touch exploration
 * on, no bar is set up, and the range changes only through
 * setSelectedMinValue/setSelectedMaxValue. The labels use words at the range ends (0 and 23) and
 * hours shifted by the default offset elsewhere, with an optional short vibration whenever a
 * label's text changes.
 */
package com.pritelor.core.view;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.otto.ScheduleFilters;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TimeRangeSliderView extends LinearLayout {

    private static final String TAG = TimeRangeSliderView.class.getSimpleName();

    private RangeSeekBar<Integer> seekBar;
    /**
     * mMin and mMax hold the selected range in slider units; the bar callback and the public
     * setters keep them current.
     */
    private int mMin;
    private int mMax;
    /**
     * Cleared on ACTION_DOWN and set by the value callback, so a tap that moves no thumb notifies
     * nobody.
     */
    private boolean mRangeChanged = false;
    private OnRangeChangedListener mListener;

    public TimeRangeSliderView(Context context) {
        super(context);
        init(context);
    }

    public TimeRangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeRangeSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TimeRangeSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.time_range_slider_view, this);

        //region setup seekbar
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        final TextView startTimeTV = view.findViewById(R.id.atv_time_start);
        final TextView endTimeTV = view.findViewById(R.id.atv_time_end);

        boolean isAccessibilityEnabled = am.isEnabled();
        boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();

        // Both must be on to skip the slider; accessibility without touch exploration still gets
        // the bar.
        if (isAccessibilityEnabled && isExploreByTouchEnabled) {
            // The labels are not drawn in this branch; they keep the layout text until a setter
            // calls updateLabels.
            mMin = ScheduleFilters.getDefaultStartTime();
            mMax = ScheduleFilters.getDefaultEndTime();
        } else {
            //seekbar visible only with accessibility off
            seekBar = view.findViewById(R.id.rsb_time_slider);
            seekBar.setRangeValues(ScheduleFilters.getDefaultStartTime(), ScheduleFilters.getDefaultEndTime());
            // Values are reported during the drag, not only at release, so the labels follow the
            // thumb.
            seekBar.setNotifyWhileDragging(true);

            final boolean is24Hour = DateUtil.is24HourDevice(context);

            int startHour24 = ScheduleFilters.getDefaultStartTime();
            seekBar.setSelectedMinValue(startHour24);
            int endHour24 = ScheduleFilters.getDefaultEndTime();
            seekBar.setSelectedMaxValue(endHour24);

            seekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_DOWN) {
                        mRangeChanged = false;
                        // Stops a scrolling parent from taking over the drag once a touch starts
                        // on the bar.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // Returning true below means the framework would not pass the event to the bar
                    // itself, so it is forwarded here to keep dragging working.
                    v.onTouchEvent(event);

                    if (action == MotionEvent.ACTION_UP) {
                        //notify listener
                        if (mRangeChanged && mListener != null) {
                            // Sends the values the change callback last stored during this
                            // gesture.
                            mListener.rangeChanged(mMin, mMax);
                        }
                    }
                    return true;
                }
            });

            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> rangeSeekBar, Integer min, Integer max) {
                    mMin = min;
                    mMax = max;
                    //update labels
                    displayTimeRange(min, max, is24Hour, startTimeTV, endTimeTV);
                    mRangeChanged = true;
                }
            });

            // Shows the default range right away, before any drag.
            displayTimeRange(startHour24, endHour24, is24Hour, startTimeTV, endTimeTV);

            seekBar.setVisibility(View.VISIBLE);
        }
        //endregion


    }

    //region helper methods

    private void displayTimeRange(int min, int max, boolean is24Hour, TextView startTimeTV, TextView endTimeTV) {
        String startTimeTVText = "";
        String endTimeTVText = "";
        String startTimeTVTextBefore;
        String endTimeTVTextBefore;

        Context context = Controller.getContext();

        // Example: min 0 and max 23 leave the start label empty and put the all-day text in the
        // end label.
        if (min == 0 && max == 23) {
            //All day
            if (context != null) {
                endTimeTVText = context.getString(R.string.all_day);
            } else {
                // These English fallbacks are used when Controller has no context.
                endTimeTVText = "All Day";
            }
        } else {

            if (min == 0) {
                if (context != null) {
                    startTimeTVText = context.getString(R.string.early_morning);
                } else {
                    startTimeTVText = "Early morning";
                }
            } else {
                // The start label is the offset plus min at the top of the hour. With an offset of
                // 6 and min 3, it reads 09:00 in 24-hour mode. Sums past 23 roll into the next
                // day, because the parser is lenient by default, so 25 shows as 01:00.
                startTimeTVText = formatHour(ScheduleFilters.getDefaultTimeOffset() + min, ":00", is24Hour);
            }

            if (max == 23) {
                if (context != null) {
                    endTimeTVText = context.getString(R.string.end_of_day);
                } else {
                    endTimeTVText = "End of Day";
                }
            } else {
                // The end label uses the offset modulo 24 and ends at minute 59, so the end slot
                // covers its whole hour. With no offset, max 17 gives 17:59.
                endTimeTVText = formatHour((ScheduleFilters.getDefaultTimeOffset() % 24) + max, ":59", is24Hour);
            }
        }

        // The old texts are read before they are overwritten, so the vibration check can tell
        // whether this update changed what the user sees.
        startTimeTVTextBefore = startTimeTV.getText().toString();
        endTimeTVTextBefore = endTimeTV.getText().toString();

        startTimeTV.setText(startTimeTVText);
        endTimeTV.setText(endTimeTVText);

        // alert user if sliding the seekbar makes a difference in the schedule time
        if (context != null && Settings.getBoolean("CONFIG_schedule_filter_time_enable_vibration", false)
                && (!TextUtils.equals(startTimeTVTextBefore, startTimeTVText) || !TextUtils.equals(endTimeTVTextBefore, endTimeTVText))) {
            // Reached only with a context, the settings flag on, and at least one label whose text
            // changed, so drags inside one label value do not buzz.
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 40 milliseconds
            v.vibrate(40);
        }
    }

    private String formatHour(int hour, String minutes, boolean is24Hour) {

        String timeFormatted = null;

        try {
            // Parses the hour alone into a Date; the fixed US locale keeps the digit parsing
            // predictable.
            SimpleDateFormat sdf = new SimpleDateFormat("H", Locale.US);
            Date date = sdf.parse(Integer.toString(hour));
            SimpleDateFormat formatter;

            if (is24Hour) {
                // The minutes text becomes part of the pattern; a colon and digits are not pattern
                // letters, so they print as written. For example, 14 gives 14:00, or 02:00 PM in
                // 12-hour mode.
                formatter = new SimpleDateFormat("HH" + minutes);
            } else {
                formatter = new SimpleDateFormat("hh" + minutes + " a");
            }

            timeFormatted = formatter.format(date);

        } catch (ParseException e) {
            Log.e(TAG, "formatHour", e);
        } finally {
            // If parsing failed, the raw text is shown instead, such as 9:00.
            if (timeFormatted == null)
                timeFormatted = hour + minutes;
        }

        return timeFormatted;
    }

    //endregion

    //region public

    public void setSelectedMinValue(int minTime) {
        // The slider exists only when touch exploration was off at construction.
        if (seekBar != null) {
            seekBar.setSelectedMinValue(minTime);
        }
        // The range is stored even without a bar, so accessibility mode still shows and keeps the
        // value.
        mMin = minTime;
        updateLabels();
    }

    public void setSelectedMaxValue(int maxTime) {
        if (seekBar != null) {
            seekBar.setSelectedMaxValue(maxTime);
        }
        mMax = maxTime;
        updateLabels();
    }

    private void updateLabels() {
        // The label views are looked up by id on every call, and the device 24-hour setting is
        // read again each time.
        displayTimeRange(mMin, mMax, DateUtil.is24HourDevice(getContext()),
                (TextView) findViewById(R.id.atv_time_start), (TextView) findViewById(R.id.atv_time_end));
    }

    /**
     * Holds one listener, replacing any earlier one; null is allowed because each call site checks
     * for it.
     */
    public void setOnRangeChangedListener(OnRangeChangedListener listener){
        mListener = listener;
    }

    //endregion

    //region interface

    public interface OnRangeChangedListener {
        /**
         * Fired only after a touch gesture on the bar, never by the public setters.
         */
        void rangeChanged(int min, int max);
    }

    //endregion

}
