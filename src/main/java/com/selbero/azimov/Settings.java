package com.selbero.azimov;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pritelor.core.auth.Auth;
import com.selbero.azimov.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The app's configuration: the CONFIG_, API_, SEMANTICS_, INFO_ and AUTH_ keys of
 * res/raw/settings.properties, with the caller's default where a key is absent.
 * The API URLs name the data server as 127.0.0.1:8089; when the system property
 * "azimov.server" (host:port) is set, its value takes that place. A system property named as a
 * key wins over the file (tests and the start command set them).
 */
public class Settings {

    private static final String TAG = "Settings";
    public static final String SERVER_PROPERTY = "azimov.server";
    private static final String DEFAULT_SERVER = "127.0.0.1:8089";

    private static Properties sProperties;

    /**
     * @return the value for the key, or null when absent
     */
    @Nullable
    public static String getString(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            Properties properties = properties();
            value = properties == null ? null : properties.getProperty(key);
        }
        if (value == null) {
            return null;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            value = value.replace(DEFAULT_SERVER, server);
        }
        return value;
    }

    public static String getString(String key, String def) {
        String value = getString(key);
        return value == null ? def : value;
    }

    /**
     * @param defResId string resource that is the default
     */
    public static String getString(String key, int defResId) {
        String value = getString(key);
        if (value == null) {
            Context context = Auth.sharedInstance().getContext();
            value = context == null ? null : context.getString(defResId);
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean def) {
        String value = getString(key);
        if (value == null) {
            return def;
        }
        value = value.trim();
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return def;
    }

    public static int getInt(String key, int def) {
        String value = getString(key);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Not an int: " + key, e);
            }
        }
        return def;
    }

    public static long getLong(String key, long def) {
        String value = getString(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "Not a long: " + key, e);
            }
        }
        return def;
    }

    /**
     * Loads the settings file once the app context is known.
     */
    @Nullable
    private static synchronized Properties properties() {
        if (sProperties == null) {
            Context context = Auth.sharedInstance().getContext();
            if (context == null) {
                return null;
            }
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = context.getResources().openRawResource(R.raw.settings);
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                Log.e(TAG, "Cannot read settings", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            sProperties = properties;
        }
        return sProperties;
    }
}
