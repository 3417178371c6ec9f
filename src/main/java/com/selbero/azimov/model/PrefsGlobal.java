/*
 * Keeps a single PrefsGlobal over the "prefs_global" preferences file. It is built lazily, and it
 * is built again whenever the context from Controller is no longer the object it was made from.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.Controller;

/**
 * The preferences shared by every profile.
 */
public class PrefsGlobal extends Prefs {

    private static PrefsGlobal sInstance;
    private static Context sInstanceContext;

    private PrefsGlobal(Context context) {
        super(context.getSharedPreferences("prefs_global", Context.MODE_PRIVATE));
    }

    public static synchronized PrefsGlobal getInstance() {
        Context context = Controller.getContext();
        // The reference comparison builds a new instance when Controller returns a different
        // Context object, so a replaced context is not kept.
        if (sInstance == null || context != sInstanceContext) {
            sInstance = new PrefsGlobal(context);
            sInstanceContext = context;
        }
        return sInstance;
    }

    /**
     * Only the instance is cleared and sInstanceContext stays. The next getInstance builds anew
     * because sInstance is null.
     */
    public static synchronized void resetInstance() {
        sInstance = null;
    }
}
