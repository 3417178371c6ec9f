package com.selbero.azimov.fragments;

import android.widget.AbsListView;

class Matches_Fragment$1 implements AbsListView.OnScrollListener {
    public boolean mHasFlinged;
    final Matches_Fragment fragment;

    Matches_Fragment$1(Matches_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The controller is told about every state change, not only flings.
        this.fragment.mController.setScrollState(scrollState);
        // 2 is SCROLL_STATE_FLING and 0 is SCROLL_STATE_IDLE. Rows are redrawn once after a fling
        // settles, not after ordinary touch scrolling.
        if (scrollState == 2) {
            this.mHasFlinged = true;
        }
        if (scrollState == 0 && this.mHasFlinged) {
            this.mHasFlinged = false;
            this.fragment.mListViewMatches.invalidateViews();
        }
    }
}
