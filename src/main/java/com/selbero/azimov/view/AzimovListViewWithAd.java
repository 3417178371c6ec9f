/*
 * Builds a vertical layout with a frame holding the list, and an optional empty view, over an
 * ImageSwitcher that an AdController fills. showAdsFor picks the ad page. Ads start when the view
 * is attached to a window, or at once if it is already attached, and they stop on detach.
 * setEmptyView and showEmptyView swap the list for the empty view inside the shared frame.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selbero.azimov.controllers.AdController;

/**
 * A list with an ad strip under it and an empty view in its place when asked. Ads run while the
 * view is attached to a window.
 */
public class AzimovListViewWithAd extends LinearLayout {

    private final ListView mListView;

    private final FrameLayout mListFrame;

    private final AdController mAdController;

    private View mEmptyView;

    public AzimovListViewWithAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mListFrame = new FrameLayout(context);
        mListView = new ListView(context);
        mListFrame.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of 0 with weight 1 lets the list frame take all the height the ad strip leaves
        // free.
        addView(mListFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        final ImageSwitcher switcher = new ImageSwitcher(context);
        addView(switcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts on Page.empty until showAdsFor() names the page.
        mAdController = new AdController(AdController.Page.empty, switcher, null);
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    /**
     * Shows the ads of that page.
     */
    public void showAdsFor(AdController.Page page) {
        // Starts ads only while attached; otherwise onAttachedToWindow starts them with the page
        // set here.
        mAdController.initAdController(page);
        if (isAttachedToWindow()) {
            mAdController.startAds();
        }
    }

    /**
     * The view shown instead of the list by showEmptyView(true).
     */
    public void setEmptyView(View emptyView) {
        // Only one empty view sits in the frame at a time, so the previous one is taken out first.
        if (mEmptyView != null) {
            mListFrame.removeView(mEmptyView);
        }
        mEmptyView = emptyView;
        if (emptyView != null) {
            mListFrame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setVisibility(GONE);
        }
    }

    public void showEmptyView(boolean show) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(show ? VISIBLE : GONE);
        }
        // The list is hidden only when an empty view exists to replace it, so showEmptyView(true)
        // with no empty view keeps the list showing.
        mListView.setVisibility(show && mEmptyView != null ? GONE : VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAdController.startAds();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAdController.stopAds();
    }
}
