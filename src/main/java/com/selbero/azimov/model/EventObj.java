package com.selbero.azimov.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.selbero.azimov.Azimov_Activity;

/**
 * An object that may carry playable media: a music link or a video link.
 */
public abstract class EventObj extends com.pritelor.core.model.DataObject {

    protected EventObj(String table, long serial) {
        super(table, serial);
    }

    public String getMusicLink() {
        return value("music_link");
    }

    public String getVideoLink() {
        return value("video_link");
    }

    public boolean hasMedia(Context context) {
        return !TextUtils.isEmpty(getMusicLink()) || !TextUtils.isEmpty(getVideoLink());
    }

    /**
     * Plays the video when there is one, else the music in the host activity's player.
     */
    public void quickPlayMedia(Activity activity) {
        if (!TextUtils.isEmpty(getVideoLink())) {
            Index.quickPlayVideo((FragmentActivity) activity, getVideoLink());
        } else if (!TextUtils.isEmpty(getMusicLink()) && activity instanceof Azimov_Activity) {
            ((Azimov_Activity) activity).quickPlayMusic(getMusicLink(), getName(), null);
        }
    }
}
