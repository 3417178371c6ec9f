/*
 * A Switch subclass whose one constructor passes the context and XML attributes straight to
 * Switch.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's switch.
 */
public class AzimovSwitch extends Switch {

    public AzimovSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
