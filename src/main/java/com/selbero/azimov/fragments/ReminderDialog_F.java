/*
 * Shows a list of reminder lead times for one event and, on a choice, schedules a one-shot wake-up
 * alarm whose broadcast reaches the nested receiver, which then posts the notification.
 * setReminder builds the broadcast PendingIntent with the event's serial as request code, so a
 * later call for the same event updates that intent and replaces its alarm. The event name and
 * reminder text travel as intent extras, so the receiver needs no database read.
 */
package com.selbero.azimov.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;

import com.selbero.azimov.Navigation_Activity;
import com.selbero.azimov.R;
import com.selbero.azimov.model.Event;

import java.util.Date;

/**
 * Asks how long before an event (argument "event_serial") its reminder fires, then sets an alarm
 * whose notification names the event.
 */
public class ReminderDialog_F extends DialogFragment {

    public static final String ARG_EVENT_SERIAL = "event_serial";

    private static final String CHANNEL_ID = "reminders";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";

    /**
     * The choices, in minutes before the start
     */
    static final int[] MINUTES_BEFORE = {5, 15, 30, 60};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the serial falls back to 0, and the Event is built from that serial
        // all the same.
        final long eventSerial = getArguments() != null ? getArguments().getLong(ARG_EVENT_SERIAL) : 0;
        final Event event = new Event(eventSerial);

        // The labels share their indexes with MINUTES_BEFORE, which is how the tapped position
        // maps back to a lead time.
        String[] labels = new String[MINUTES_BEFORE.length];
        for (int i = 0; i < MINUTES_BEFORE.length; i++) {
            labels[i] = getString(R.string.reminder_minutes_before, MINUTES_BEFORE[i]);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.reminder_dialog_title, event.name()))
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping the third label (which == 2) sets a reminder 30
                        // minutes before the start.
                        setReminder(getActivity().getApplicationContext(), event, MINUTES_BEFORE[which]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Sets the event's reminder to fire the given minutes before it starts (one reminder per
     * event: a new one replaces the old).
     *
     * @return the time the reminder fires, or null when the event has no start time
     */
    public static Date setReminder(Context context, Event event, int minutesBefore) {
        Date start = event.getTimeStart();
        if (start == null) {
            return null;
        }
        // The L suffixes keep the product in long arithmetic, so 15 minutes becomes 900000 ms
        // subtracted from the start.
        long triggerAt = start.getTime() - minutesBefore * 60L * 1000L;

        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(EXTRA_TITLE, event.name());
        intent.putExtra(EXTRA_TEXT, context.getString(R.string.reminder_notification_text, minutesBefore));
        intent.putExtra(ARG_EVENT_SERIAL, event.serial());
        // PendingIntents match on request code and intent, ignoring extras, so the same event gets
        // the same one back and FLAG_UPDATE_CURRENT swaps in the new extras.
        PendingIntent pending = PendingIntent.getBroadcast(context, (int) event.serial(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with an equal PendingIntent replaces the earlier alarm, which keeps one
        // reminder per event.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pending);
        return new Date(triggerAt);
    }

    /**
     * Shows the reminder notification when the alarm fires; tapping it opens the app.
     */
    public static class ReminderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O, and this runs on every alarm; creating a channel
            // whose id already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent open = new Intent(context, Navigation_Activity.class);
            // NEW_TASK is needed because the receiver's context is not an activity, and CLEAR_TOP
            // brings an existing Navigation_Activity forward.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every reminder uses request code 0 with the same intent, so all notifications share
            // one content PendingIntent.
            PendingIntent content = PendingIntent.getActivity(context, 0, open,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The serial falls back to 0 when the extra is missing.
            long serial = intent.getLongExtra(ARG_EVENT_SERIAL, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification_reminder)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setContentIntent(content)
                    .setAutoCancel(true);
            // The notification id comes from the event serial, so a second reminder for the same
            // event replaces its notification instead of adding another.
            manager.notify((int) serial, builder.build());
        }
    }
}
