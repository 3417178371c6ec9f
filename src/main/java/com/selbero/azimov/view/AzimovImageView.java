/*
 * An ImageView subclass with two constructors, one for code and one taking XML attributes, both
 * passing straight to ImageView.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view.
 */
public class AzimovImageView extends ImageView {

    public AzimovImageView(Context context) {
        super(context);
    }

    public AzimovImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
