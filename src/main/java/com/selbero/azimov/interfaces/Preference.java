/*
 * Typed string-keyed getters and setters over shared preferences; each getter takes a fallback
 * value, and getSharedPrefs exposes the underlying store directly.
 */
package com.selbero.azimov.interfaces;

import android.content.SharedPreferences;

/**
 * A key-value store kept in shared preferences.
 */
public interface Preference {

    String get(String key, String defValue);

    long get(String key, long defValue);

    int get(String key, int defValue);

    boolean get(String key, boolean defValue);

    void put(String key, String value);

    void put(String key, long value);

    void put(String key, int value);

    void put(String key, boolean value);

    void remove(String key);

    boolean contains(String key);

    SharedPreferences getSharedPrefs();
}
