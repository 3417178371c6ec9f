package com.selbero.azimov.otto;

/**
 * Bus event: the social messages stored in the database changed.
 */
public class SocialMessagesUpdated {
}
