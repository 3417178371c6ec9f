/*
 * Loads a page's ads from the ad table, ordered by sort_order then serial, and rotates them in an
 * ImageSwitcher. A main-looper Handler reposts a single Runnable after each ad's duration. Each
 * image loads asynchronously, and a result is dropped if rotation has stopped or moved on since
 * the load began. The constructor only loads ads and sets visibility. startAds begins the
 * rotation, and stopAds cancels the pending step. initAdController swaps the ads while the
 * rotation keeps the same running state.
 */
package com.selbero.azimov.controllers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.util.FileCache;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotates the ads of a page (table ad, by page name) in an ImageSwitcher: each ad stays for its
 * duration, then the next one is shown. A tap opens the ad's link. Without ads the switcher is
 * hidden.
 */
public class AdController {

    /**
     * The pages ads are configured for (ad.page)
     */
    public enum Page {empty, events}

    /**
     * One row of the ad table.
     */
    private static class Ad {
        final String imageUrl;
        final String linkUrl;
        final int durationSec;

        Ad(String imageUrl, String linkUrl, int durationSec) {
            this.imageUrl = imageUrl;
            this.linkUrl = linkUrl;
            // A duration of 0 or less falls back to 5 seconds.
            this.durationSec = durationSec > 0 ? durationSec : 5;
        }
    }

    private final ImageSwitcher mSwitcher;
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<Ad> mAds = new ArrayList<Ad>();
    /**
     * -1 means nothing shown yet, so the next showNext lands on index 0.
     */
    private int mCurrent = -1;
    /**
     * Gates both showNext and late image loads, so nothing changes after stopAds.
     */
    private boolean mRunning;

    /**
     * One shared Runnable instance, so removeCallbacks can cancel the pending step.
     */
    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    /**
     * @param activity opens the ad links; the switcher's context when null
     */
    public AdController(Page page, ImageSwitcher switcher, Activity activity) {
        mSwitcher = switcher;
        mActivity = activity;
        // setFactory creates the switcher's two child views, so it is only set when the switcher
        // has none yet, for example when a second controller reuses the same switcher.
        if (mSwitcher.getChildCount() == 0) {
            mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView view = new ImageView(mSwitcher.getContext());
                    view.setAdjustViewBounds(true);
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return view;
                }
            });
        }
        mSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards taps made before the first ad shows, or after a reload left fewer ads.
                if (mCurrent >= 0 && mCurrent < mAds.size()) {
                    Context context = mActivity != null ? mActivity : mSwitcher.getContext();
                    Util.OpenWebSite.with(context, mAds.get(mCurrent).linkUrl).open();
                }
            }
        });
        initAdController(page);
    }

    /**
     * Take the ads of this page; a running rotation goes on with them
     */
    public void initAdController(Page page) {
        mAds = loadAds(page);
        mCurrent = -1;
        // A running rotation restarts from the first ad of the new list; otherwise only visibility
        // is updated.
        if (mRunning) {
            stopAds();
            startAds();
        } else {
            mSwitcher.setVisibility(mAds.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    private static List<Ad> loadAds(Page page) {
        List<Ad> ads = new ArrayList<Ad>();
        Cursor cursor = DataObject.query("SELECT image_url, link_url, duration_sec FROM ad WHERE page = ? ORDER BY sort_order, serial", page.name());
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ads.add(new Ad(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
                }
            } finally {
                cursor.close();
            }
        }
        return ads;
    }

    /**
     * Show the page's ads from the first, rotating
     */
    public void startAds() {
        // Removes any pending step first, so calling startAds twice does not run two rotation
        // chains.
        mHandler.removeCallbacks(mShowNext);
        if (mAds.isEmpty()) {
            mSwitcher.setVisibility(View.GONE);
            mRunning = false;
            return;
        }
        mRunning = true;
        mSwitcher.setVisibility(View.VISIBLE);
        mCurrent = -1;
        showNext();
    }

    public void stopAds() {
        mRunning = false;
        mHandler.removeCallbacks(mShowNext);
    }

    private void showNext() {
        if (!mRunning || mAds.isEmpty()) {
            return;
        }
        // Wraps around: with 3 ads, index 2 goes to 0.
        mCurrent = (mCurrent + 1) % mAds.size();
        final Ad ad = mAds.get(mCurrent);
        // Captured so the callback can tell whether the rotation has moved past this ad by the
        // time the bitmap arrives.
        final int shown = mCurrent;
        ImageUtil.LoadBitmapFromUrl.with(mSwitcher.getContext(), ad.imageUrl, new FileCache.ListenerBitmap() {
            @Override
            public void resourceLoaded(String uri, final Bitmap bitmap, boolean newThread) {
                Util.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap or a stale result leaves the previous image on screen.
                        if (mRunning && shown == mCurrent && bitmap != null) {
                            mSwitcher.setImageDrawable(new BitmapDrawable(mSwitcher.getResources(), bitmap));
                        }
                    }
                });
            }
        }).run();
        // A single ad is shown once and stays; otherwise, for example, 5 seconds becomes a 5000 ms
        // delay, computed as a long.
        if (mAds.size() > 1) {
            mHandler.postDelayed(mShowNext, ad.durationSec * 1000L);
        }
    }
}
