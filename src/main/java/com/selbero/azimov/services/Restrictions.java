package com.selbero.azimov.services;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * Decides what the signed-in attendee may see, from the permissions and roles the server gave the
 * session (Sync). An access control is a comma separated list of names; it allows the attendee
 * when it is empty or when the attendee holds any of the names as a permission or a role.
 */
public class Restrictions {

    /**
     * Permissions the server grants, by their server names.
     */
    public enum Permission {
        attendee_list,
        attendee_stream
    }

    /**
     * How a schedule row shows an event the attendee may not attend.
     */
    public enum EventRestrictionStatus {
        ENABLED,
        DISABLED
    }

    private static Restrictions sInstance;

    public static synchronized Restrictions getInstance() {
        if (sInstance == null) {
            sInstance = new Restrictions();
        }
        return sInstance;
    }

    public boolean isAllowed(Context c, Permission permission) {
        return AttendeeApi.getInstance().isLoggedIn(c) && Sync.getPermissions(c).contains(permission.name());
    }

    /**
     * @param accessControl comma separated permission or role names, empty for none
     */
    public boolean isAllowed(Context c, String accessControl) {
        if (TextUtils.isEmpty(accessControl) || TextUtils.isEmpty(accessControl.trim())) {
            return true;
        }
        if (!AttendeeApi.getInstance().isLoggedIn(c)) {
            return false;
        }
        final List<String> permissions = Sync.getPermissions(c);
        for (String name : accessControl.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            if (permissions.contains(name) || Sync.hasRole(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param accessRestriction the event's access control (see isAllowed)
     * @param accessEffect      how a refused event shows; every refused event is shown disabled
     */
    public EventRestrictionStatus getEventRestrictionStatus(Context c, String accessRestriction, String accessEffect) {
        if (isAllowed(c, accessRestriction)) {
            return EventRestrictionStatus.ENABLED;
        }
        return EventRestrictionStatus.DISABLED;
    }
}
