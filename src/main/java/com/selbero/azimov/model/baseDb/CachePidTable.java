package com.selbero.azimov.model.baseDb;

import android.content.Context;
import android.support.annotation.Nullable;

import com.selbero.azimov.model.DataObject;

/**
 * The cached facts about each festival (pid), such as its registration link.
 */
public class CachePidTable {

    private static CachePidTable sInstance;

    private CachePidTable() {
    }

    public static synchronized CachePidTable getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CachePidTable();
        }
        return sInstance;
    }

    /**
     * Null when the festival has no registration link.
     */
    @Nullable
    public String getRegistrationLinkFromPid(String pid) {
        return DataObject.queryString("SELECT registration_link FROM cache_pid WHERE pid = ?", pid);
    }
}
