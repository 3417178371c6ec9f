package com.selbero.azimov.services;

import com.selbero.azimov.Controller;

/**
 * The attendee's LinkedIn account: the external account Sync keeps, when LinkedIn is the network
 * share my schedule uses.
 */
public class LinkedIn {

    public static boolean isLoggedIn() {
        return SocialNetwork.LINKEDIN == ShareMySchedule.getChosenSocialNetwork()
                && Sync.containsExtUserId(Controller.getContext());
    }
}
