/*
 * Hands out one cached preferences object per profile pid, each backed by the shared preferences
 * file "prefs_" plus the pid, and passes typed reads and writes on to it. The cache belongs to one
 * application context; asking with another one empties it first.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.Preference;

import java.util.HashMap;
import java.util.Map;

/**
 * The preferences of one profile (pid), kept in their own shared preferences file.
 */
public class Prefs implements Preference {

    private static final Map<String, Prefs> sInstances = new HashMap<>();
    /** The application the cached instances belong to; another one (a new test app) drops them. */
    private static Context sInstancesContext;

    private final SharedPreferences mPrefs;

    protected Prefs(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * The preferences of the current profile.
     */
    public static Prefs getInstance() {
        return getInstance(Controller.getContext(), Model.getPid());
    }

    public static synchronized Prefs getInstance(Context context, String pid) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: a different application object, as in a fresh test app, drops
        // every cached instance.
        if (app != sInstancesContext) {
            sInstances.clear();
            sInstancesContext = app;
        }
        Prefs prefs = sInstances.get(pid);
        if (prefs == null) {
            // A null pid is allowed as a map key and names the file "prefs_null".
            prefs = new Prefs(sharedPreferences(context, pid));
            sInstances.put(pid, prefs);
        }
        return prefs;
    }

    protected static SharedPreferences sharedPreferences(Context context, String pid) {
        return context.getSharedPreferences("prefs_" + pid, Context.MODE_PRIVATE);
    }

    /**
     * Empties the preferences of the current profile.
     */
    public static void clear() {
        // commit writes synchronously, so the file is empty when clear returns, unlike the apply
        // that put uses.
        getInstance().mPrefs.edit().clear().commit();
    }

    /**
     * Forgets the instances, so the next getInstance reads the files again.
     */
    public static synchronized void reset() {
        // Leaves sInstancesContext as it is; only the per-pid objects are rebuilt.
        sInstances.clear();
    }

    @Override
    public String get(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    @Override
    public long get(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    @Override
    public int get(String key, int defValue) {
        // Each getter must match the stored type: a value put as an int and read through the long
        // overload throws ClassCastException.
        return mPrefs.getInt(key, defValue);
    }

    @Override
    public boolean get(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    @Override
    public void put(String key, String value) {
        // Each write opens its own editor and applies it: get sees the value at once, and the disk
        // write happens in the background.
        mPrefs.edit().putString(key, value).apply();
    }

    @Override
    public void put(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    @Override
    public void put(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    @Override
    public void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return mPrefs;
    }
}
