/*
 * Click listener that, whatever view is tapped, passes the share-postcard fragment's activity and
 * a count of 3 to Navigation_Activity.removeLastFragments.
 */
package com.selbero.azimov.fragments;

import android.view.View;

import com.selbero.azimov.Navigation_Activity;

class RemoveFragmentsClickListener implements View.OnClickListener {

    final SharePostCard_Fragment fragment;

    RemoveFragmentsClickListener(SharePostCard_Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Navigation_Activity.removeLastFragments(fragment.getActivity(), 3);
    }
}
