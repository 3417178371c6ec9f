package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.selbero.azimov.R;
import com.selbero.azimov.util.Util;

/**
 * A bar of text items at the bottom of a screen (e.g. Logout on the profile screen).
 */
public class BottomBarView extends LinearLayout {

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Applies the bar's colours and padding.
     */
    public void style() {
        setBackgroundResource(R.color.bottom_bar_bg);
        final int padding = Util.dpToPixel(4);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Adds an item sharing the bar's width with the others; tapping it runs onClick.
     */
    public View addItem(CharSequence text, @Nullable Drawable icon, @Nullable final Runnable onClick) {
        final AzimovButton item = new AzimovButton(getContext());
        item.setText(text);
        item.setTextColor(getResources().getColor(R.color.bottom_bar_text));
        item.setBackgroundResource(0);
        item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (onClick != null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return item;
    }

    public void removeItemViews() {
        removeAllViews();
    }
}
