package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view.
 */
public class AzimovTextView extends TextView {

    public AzimovTextView(Context context) {
        super(context);
    }

    /**
     * A text view in the default typeface with the given style (Typeface.BOLD, ...).
     */
    public AzimovTextView(Context context, int typefaceStyle) {
        super(context);
        setTypeface(getTypeface(), typefaceStyle);
    }

    public AzimovTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
