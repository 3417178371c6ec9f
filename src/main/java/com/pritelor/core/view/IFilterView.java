/*
 * Contract for a screen that exposes its filter parts: top bar, top and advanced filter groups,
 * bottom bar, scrolling content and list, each of which may be null.
 */
package com.pritelor.core.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ScrollView;

public interface IFilterView {

    @Nullable
    Toolbar getTopBar();

    @Nullable
    ViewGroup getTopFiltersView();

    @Nullable
    ViewGroup getBottomBar();

    @Nullable
    ScrollView getContentView();

    @Nullable
    ViewGroup getAdvancedFiltersView();

    @Nullable
    RecyclerView getList();

}
