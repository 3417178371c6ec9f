package com.selbero.azimov.model;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selbero.azimov.util.Log;

/**
 * An entry of the index (speakers, artists, sponsors...): a row of the event_type table.
 */
public class Index extends EventObj {

    public Index(long serial) {
        super("event_type", serial);
    }

    /**
     * The serial of the entry's venue, 0 when it has none.
     */
    public long venue() {
        return longValue("venue", 0);
    }

    /**
     * The entry's category when it has colours, else null.
     */
    @Nullable
    public IndexCategory getCategoryWithColor(Context context) {
        long category = longValue("category", 0);
        if (category == 0) {
            return null;
        }
        IndexCategory cat = new IndexCategory(category);
        return TextUtils.isEmpty(cat.backgroundColor()) ? null : cat;
    }

    /**
     * Opens the video in the app that plays it.
     */
    public static void quickPlayVideo(FragmentActivity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("Index", "No app plays " + url, e);
        }
    }
}
