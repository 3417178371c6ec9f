package com.selbero.azimov;

import android.content.Context;

import com.pritelor.core.auth.Auth;

/**
 * Gives app code the application context, which Navigation_Activity hands to Auth at start.
 */
public class Controller {

    public static Context getContext() {
        return Auth.sharedInstance().getContext();
    }
}
