package com.selbero.azimov.services;

/**
 * The attendee's LinkedIn account (see SocialNetwork).
 */
public class LinkedIn {

    public static boolean isLoggedIn() {
        return SocialNetwork.LINKEDIN.isLoggedIn();
    }
}
