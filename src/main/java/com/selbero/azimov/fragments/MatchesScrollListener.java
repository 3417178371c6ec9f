/*
 * Tracks list scroll states for the matches fragment, forwards each state to its controller, and
 * redraws the rows when a fling comes to rest.
 */
package com.selbero.azimov.fragments;

import android.widget.AbsListView;

class MatchesScrollListener implements AbsListView.OnScrollListener {
    /**
     * Set by a fling and cleared at the next idle state, so one fling leads to exactly one redraw.
     */
    public boolean mHasFlinged;
    final Matches_Fragment fragment;

    MatchesScrollListener(Matches_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every state change is forwarded, whatever the fling handling below does.
        this.fragment.mController.setScrollState(scrollState);
        // Rows are redrawn once after a fling settles, not after ordinary touch scrolling.
        if (scrollState == SCROLL_STATE_FLING) {
            this.mHasFlinged = true;
        }
        if (scrollState == SCROLL_STATE_IDLE && this.mHasFlinged) {
            this.mHasFlinged = false;
            this.fragment.mListViewMatches.invalidateViews();
        }
    }
}
