package com.selbero.azimov.services;

import android.text.TextUtils;

import com.selbero.azimov.model.PrefsGlobal;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push notification service: the push service itself is not rebuilt. It keeps
 * the tags the app gives the device (push messages are addressed by tag) in the global
 * preferences.
 */
public class PushServiceAdapter {

    private static final String PREF_TAGS = "push_tags";

    private static PushServiceAdapter sInstance;

    public static synchronized PushServiceAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new PushServiceAdapter();
        }
        return sInstance;
    }

    public synchronized void addTag(String tag) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(tag.trim())) {
            return;
        }
        final Set<String> tags = getTags();
        if (tags.add(tag.trim())) {
            PrefsGlobal.getInstance().put(PREF_TAGS, TextUtils.join(",", tags));
        }
    }

    /**
     * @return the device's tags, in the order they were added
     */
    private Set<String> getTags() {
        final Set<String> tags = new LinkedHashSet<>();
        final String csv = PrefsGlobal.getInstance().get(PREF_TAGS, (String) null);
        if (!TextUtils.isEmpty(csv)) {
            for (String tag : csv.split(",")) {
                tags.add(tag);
            }
        }
        return tags;
    }
}
