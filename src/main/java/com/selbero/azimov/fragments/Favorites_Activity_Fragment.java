/*
 * Builds a tabbed pager whose pages each show a RecyclerView over one ListItemAdapter. mTabs and
 * mAdapters are parallel lists indexed by tab position, filled in onViewCreated before the pager
 * adapter is set. reloadFavorites swaps each adapter's items for its tab's current favourites,
 * once at view creation and again on every data object change notice. Notices are registered from
 * onViewCreated to onDestroyView. With no favourite tabs, the strip is hidden and an empty message
 * is shown.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritelor.core.adapter.ListItemAdapter;
import com.pritelor.core.factory.ViewHolderFactoryImpl;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.DataObjectStatus;
import com.pritelor.core.model.Model;
import com.pritelor.core.model.TabDefinition;
import com.selbero.azimov.R;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My favourites (/favorites): one tab per favourite tab definition, listing that tab's favourited
 * objects. The lists follow favourite changes.
 */
public class Favorites_Activity_Fragment extends Azimov_F implements DataObjectStatus.IListener {

    /**
     * Replaced in onViewCreated; entry i belongs with mAdapters.get(i) and pager page i.
     */
    private List<TabDefinition> mTabs = new ArrayList<TabDefinition>();
    /**
     * Adapters outlive pages: the pager creates and drops RecyclerViews, but each new page binds
     * the same adapter, which still holds the last swapped list.
     */
    private final List<ListItemAdapter> mAdapters = new ArrayList<ListItemAdapter>();
    private PagerSlidingTabStrip mStrip;
    private ViewPager mPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabs_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStrip = view.findViewById(R.id.tabs_strip);
        mPager = view.findViewById(R.id.tabs_pager);
        TextView empty = view.findViewById(R.id.tabs_empty);

        mTabs = Model.sharedInstance().getFavoriteTabs();
        // Emptied before refilling, so after the view is recreated its size again equals mTabs'
        // size and indexes line up.
        mAdapters.clear();
        for (int i = 0; i < mTabs.size(); i++) {
            mAdapters.add(new ListItemAdapter(new ViewHolderFactoryImpl(getNav(), getActivity())));
        }
        mPager.setAdapter(new FavoritesPagerAdapter());
        mStrip.setViewPager(mPager);
        // Posted so the fill runs after setViewPager has filled the strip's tabs.
        mStrip.post(new FavoritesStripFillRunnable(this, mStrip));
        // With no tabs the pager has zero pages, so only the message is shown.
        if (mTabs.isEmpty()) {
            empty.setText(R.string.favorites_empty);
            empty.setVisibility(View.VISIBLE);
            mStrip.setVisibility(View.GONE);
        }
        reloadFavorites();
        DataObjectStatus.registerNotify(this);
    }

    @Override
    public void onDestroyView() {
        DataObjectStatus.unregisterNotify(this);
        super.onDestroyView();
    }

    @Override
    public void dataObjectChanged(DataObject obj) {
        // Every change reloads every tab, whatever obj is, since a changed favourite may belong to
        // any tab.
        reloadFavorites();
    }

    /**
     * Reads each tab's favourites again
     */
    private void reloadFavorites() {
        for (int i = 0; i < mTabs.size(); i++) {
            DataObject[] favorites = mTabs.get(i).getFavorites();
            // The cast to Object[] makes Arrays.asList treat the array as its element list.
            // Copying into an ArrayList gives the adapter a resizable list of its own, not a
            // fixed-size view of the array.
            mAdapters.get(i).swapItemList(new ArrayList<Object>(Arrays.asList((Object[]) favorites)));
        }
    }

    /**
     * One list page per tab
     */
    private class FavoritesPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new RecyclerView is built on every instantiate; the adapter keeps the data between
            // pages.
            RecyclerView list = new RecyclerView(container.getContext());
            list.setLayoutManager(new LinearLayoutManager(container.getContext()));
            list.setAdapter(mAdapters.get(position));
            container.addView(list);
            return list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
    }
}
