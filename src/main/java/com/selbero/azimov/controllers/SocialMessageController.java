package com.selbero.azimov.controllers;

import android.text.TextUtils;

import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.listeners.DataUpdateListener;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The social wall's messages: the ones SocialMessageApi keeps, newest first, narrowed to the
 * wall's tags when it has any. The listener hears on the UI thread after each update.
 */
public class SocialMessageController {

    private final DataUpdateListener mListener;
    private List<String> mTagFilter = new ArrayList<String>();
    private List<JSONObject> mMessages = new ArrayList<JSONObject>();

    public SocialMessageController(DataUpdateListener listener) {
        mListener = listener;
    }

    /**
     * @param tags tag serials, comma separated; null or empty shows every message
     */
    public void setTagFilter(String tags) {
        mTagFilter = TextUtils.isEmpty(tags) ? new ArrayList<String>() : Arrays.asList(tags.split(","));
    }

    /**
     * Fetch new messages from the server, then update
     */
    public void pullMessages() {
        SocialMessageApi.getInstance().pull(new OnFinishListener() {
            @Override
            public void onFinish(Boolean success) {
                updateFromDB();
            }
        });
    }

    /**
     * Read the kept messages again and tell the listener
     */
    public void updateFromDB() {
        final List<JSONObject> messages = new ArrayList<JSONObject>();
        for (JSONObject message : SocialMessageApi.getInstance().getMessages()) {
            if (matchesTags(message)) {
                messages.add(message);
            }
        }
        Util.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMessages = messages;
                if (mListener != null) {
                    mListener.onUpdate();
                }
            }
        });
    }

    private boolean matchesTags(JSONObject message) {
        if (mTagFilter.isEmpty()) {
            return true;
        }
        JSONArray tags = message.optJSONArray("tags");
        if (tags != null) {
            for (int i = 0; i < tags.length(); i++) {
                if (mTagFilter.contains(tags.optString(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<JSONObject> getMessages() {
        return mMessages;
    }

    public boolean hasMessages() {
        return !mMessages.isEmpty();
    }
}
