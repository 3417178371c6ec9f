/*
 * Holds an indeterminate progress bar plus at most one content view and shows only one of the two,
 * chosen by mState. Any addView call that ends in the three-argument override takes its child as
 * the new content and drops the previous one, so children inflated from XML become the content.
 * setState switches between them at any time.
 */
package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stands in for a screen's content: a loading indicator (state STATE_LOADING) or one prompt
 * (state STATE_CONTENT). Adding a view replaces the prompt added before.
 */
public class EmptyView extends FrameLayout {

    public static final int STATE_CONTENT = 0;

    public static final int STATE_LOADING = 1;

    private final ProgressBar mProgress;

    private View mContent;

    private int mState = STATE_CONTENT;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        // Calling super.addView bypasses the override, so the progress bar is never taken for
        // content.
        super.addView(mProgress, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        applyState();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the latest content is kept: adding a second view removes the first from the layout.
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = child;
        super.addView(child, index, params);
        applyState();
    }

    /**
     * STATE_LOADING shows the loading indicator, STATE_CONTENT the prompt.
     */
    public void setState(int state) {
        mState = state;
        applyState();
    }

    private void applyState() {
        // Returns if this runs before the constructor has created the progress bar.
        if (mProgress == null) {
            return;
        }
        // Any state other than STATE_LOADING shows the content, or nothing if no content was added
        // yet.
        mProgress.setVisibility(mState == STATE_LOADING ? VISIBLE : GONE);
        if (mContent != null) {
            mContent.setVisibility(mState == STATE_LOADING ? GONE : VISIBLE);
        }
    }
}
