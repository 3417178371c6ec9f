/*
 * A CheckBox subclass whose one constructor passes the context and XML attributes straight to
 * CheckBox.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's check box.
 */
public class AzimovCheckBox extends CheckBox {

    public AzimovCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
