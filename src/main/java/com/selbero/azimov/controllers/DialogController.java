package com.selbero.azimov.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AttendeeApi;

import java.lang.ref.WeakReference;

/**
 * Shows the app's dialogs over the activity on screen, which the host activity hands in.
 */
public class DialogController {

    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    /**
     * @param activity the activity dialogs are shown over, null when there is none
     */
    public static void setActivity(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    /**
     * Asks whether to log out; yes ends the attendee's session.
     */
    public static void showLogoutDialog() {
        final Activity activity = sActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_question)
                .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AttendeeApi.getInstance().logout(activity.getApplicationContext());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
