package com.selbero.azimov.util;

import com.selbero.azimov.Settings;

/**
 * Deep map configuration: whether venue regions may be shown on the deep map instead of the plain
 * map.
 */
public class DeepMapSettings {

    private static DeepMapSettings sInstance;

    public static synchronized DeepMapSettings getInstance() {
        if (sInstance == null) {
            sInstance = new DeepMapSettings();
        }
        return sInstance;
    }

    private DeepMapSettings() {
    }

    /**
     * @return true when CONFIG_deep_map_enabled is set
     */
    public boolean isEnabled() {
        return Settings.getBoolean("CONFIG_deep_map_enabled", false);
    }
}
