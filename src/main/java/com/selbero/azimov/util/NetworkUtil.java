package com.selbero.azimov.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selbero.azimov.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Network state checks.
 */
public class NetworkUtil {

    public static boolean isInternetConnected(Context c) {
        final ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return true when connected; otherwise a crouton tells the person so and false is returned
     */
    public static boolean internetConnectedOrCrouton(Activity activity) {
        if (isInternetConnected(activity)) {
            return true;
        }
        Crouton.makeText(activity, R.string.no_internet_connection, Style.ALERT).show();
        return false;
    }
}
