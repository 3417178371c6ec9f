package com.selbero.azimov.services;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.pritelor.core.model.Schedule;
import com.selbero.azimov.R;

/**
 * Registration for sessions that need it: registering goes through the favourite action
 * (Authority's ACTION_REGISTER), so a registered session is a favourite.
 */
public class RegistrationSession {

    /**
     * What a schedule row shows about the registration.
     */
    public static class RegistrationStatus {
        public String text;
        public int color;
        public Drawable leftDrawable;
        public Drawable rightDrawable;

        public RegistrationStatus(String text, int color, Drawable leftDrawable, Drawable rightDrawable) {
            this.text = text;
            this.color = color;
            this.leftDrawable = leftDrawable;
            this.rightDrawable = rightDrawable;
        }
    }

    /**
     * Reads the database, so callers run it off the UI thread.
     *
     * @return the status, or null when the session needs no registration
     */
    @Nullable
    public static RegistrationStatus getStatus(Context c, Schedule session) {
        if (session == null) {
            return null;
        }
        final String requirement = session.getRegistrationRequirement();
        if (!session.getRegistrationRequired() && TextUtils.isEmpty(requirement)) {
            return null;
        }
        if (session.getFavoriteDegree() > 0) {
            return new RegistrationStatus(c.getString(R.string.registration_registered),
                    ContextCompat.getColor(c, R.color.registration_registered), null, null);
        }
        return new RegistrationStatus(TextUtils.isEmpty(requirement) ? c.getString(R.string.registration_required) : requirement,
                ContextCompat.getColor(c, R.color.registration_required), null, null);
    }
}
