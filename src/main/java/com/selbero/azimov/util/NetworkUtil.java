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

    /**
     * @return true when connected; otherwise a crouton tells the person so and false is returned
     */
    public static boolean internetConnectedOrCrouton(Activity activity) {
        final ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        Crouton.makeText(activity, R.string.no_internet_connection, Style.ALERT).show();
        return false;
    }
}
