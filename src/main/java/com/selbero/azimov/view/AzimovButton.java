/*
 * A Button subclass that only passes the context to Button's constructor.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.widget.Button;

/**
 * The app's button.
 */
public class AzimovButton extends Button {

    public AzimovButton(Context context) {
        super(context);
    }
}
