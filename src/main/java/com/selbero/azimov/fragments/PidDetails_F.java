package com.selbero.azimov.fragments;

import android.content.Context;

import com.selbero.azimov.services.AttendeeApi;

/**
 * The attendee's registration for the event (pid).
 */
public class PidDetails_F extends Azimov_F {

    /**
     * @return true when the attendee is registered, i.e. signed in
     */
    public static boolean isRegistered(Context context) {
        return AttendeeApi.getInstance().isLoggedIn(context);
    }
}
