/*
 * Collects a title, subtitle, button and context through chained calls, and buildView turns them
 * into a padded, centred vertical LinearLayout. The context is chosen by call order: withEmptyView
 * always replaces it, while loginEnabled only sets it when none is set yet. buildView falls back
 * to Controller.getContext() when neither was called. Each part is added only when its resource id
 * is positive or, for the button, when a listener exists.
 */
package com.selbero.azimov.builders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.R;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.Util;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * Builds the prompt an EmptyView shows: a title, an optional subtitle and an optional button
 * (e.g. Login, which opens /login).
 */
public class EmptyViewBuilder {

    /**
     * Null until withEmptyView or loginEnabled sets it.
     */
    private Context mContext;

    /**
     * 0, the default, means no title view; only positive ids are shown.
     */
    @StringRes
    private int mTitle;

    @StringRes
    private int mSubtitle;

    @StringRes
    private int mButtonLabel;

    private View.OnClickListener mButtonListener;

    /**
     * All fields start at 0 or null, so building right away gives only an empty padded layout.
     */
    public EmptyViewBuilder() {
    }

    /**
     * The prompt's button opens the login screen.
     */
    public EmptyViewBuilder loginEnabled(Activity activity) {
        // An EmptyView context set earlier is kept; calling withEmptyView afterwards would replace
        // this activity.
        if (mContext == null) {
            mContext = activity;
        }
        // Goes through withButton, so a later withButton call replaces the login button.
        return withButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplaceInfoUtil.post(new Nav("/login"), true);
            }
        }, R.string.login);
    }

    public EmptyViewBuilder withButton(View.OnClickListener listener, @StringRes int label) {
        mButtonListener = listener;
        mButtonLabel = label;
        return this;
    }

    /**
     * The EmptyView the prompt is built for (its context is used).
     */
    public EmptyViewBuilder withEmptyView(EmptyView emptyView) {
        // Null is ignored and the earlier context is kept.
        if (emptyView != null) {
            mContext = emptyView.getContext();
        }
        return this;
    }

    public EmptyViewBuilder title(@StringRes int title) {
        mTitle = title;
        return this;
    }

    /**
     * The subtitle; 0 or -1 for none.
     */
    public EmptyViewBuilder subtitle(@StringRes int subtitle) {
        // Any value that is not positive, such as 0 or -1, is skipped by the check in buildView.
        mSubtitle = subtitle;
        return this;
    }

    public View buildView() {
        final Context context = mContext != null ? mContext : Controller.getContext();
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24dp of padding on every side, converted to pixels for the current screen.
        final int padding = Util.dpToPixel(24);
        layout.setPadding(padding, padding, padding, padding);
        if (mTitle > 0) {
            final TextView title = new AzimovTextView(context, android.graphics.Typeface.BOLD);
            title.setText(mTitle);
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER);
            layout.addView(title);
        }
        if (mSubtitle > 0) {
            final TextView subtitle = new AzimovTextView(context);
            subtitle.setText(mSubtitle);
            subtitle.setGravity(Gravity.CENTER);
            layout.addView(subtitle);
        }
        if (mButtonListener != null) {
            final Button button = new AzimovButton(context);
            // With a label of 0 the button is still added, just without text.
            if (mButtonLabel > 0) {
                button.setText(mButtonLabel);
            }
            button.setOnClickListener(mButtonListener);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 12dp top margin keeps the button apart from the text above it.
            params.topMargin = Util.dpToPixel(12);
            layout.addView(button, params);
        }
        return layout;
    }
}
