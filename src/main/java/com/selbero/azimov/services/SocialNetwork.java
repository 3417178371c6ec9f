package com.selbero.azimov.services;

import android.support.annotation.Nullable;

import java.util.Locale;

/**
 * The social networks an attendee can link to the account (profile and photo imports, share my
 * schedule).
 */
public enum SocialNetwork {
    FACEBOOK,
    LINKEDIN;

    /**
     * @return the lower case name the settings and the server use ("facebook")
     */
    public String getKey() {
        return name().toLowerCase(Locale.US);
    }

    /**
     * @return the network named by key (any case), or null
     */
    @Nullable
    public static SocialNetwork fromKey(@Nullable String key) {
        if (key != null) {
            for (SocialNetwork network : values()) {
                if (network.getKey().equalsIgnoreCase(key.trim())) {
                    return network;
                }
            }
        }
        return null;
    }
}
