/*
 * Combines a RecyclerView and an ad ImageSwitcher, both inflated from one layout, and splits calls
 * between them. List calls such as adapter, layout manager and scrolling go to the inner list. Ad
 * calls go to an AdController built in init. The same controller is started and stopped by the
 * window lifecycle, by the public start/stop methods, and by the adapter observer. Because of
 * that, any of these paths can restart ads that another path stopped.
 */
package com.pritelor.core.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageSwitcher;

import com.selbero.azimov.R;
import com.selbero.azimov.controllers.AdController;

/**
 * Hosts a RecyclerView with an ad ImageSwitcher. Ads run while attached to a window and restart
 * whenever the adapter reports a full data change while attached.
 */
public class AdRecyclerView extends CoordinatorLayout {

    private RecyclerView mRvList;

    private AdController mAdController;
    private RecyclerView.Adapter mAdapter;

    /**
     * A single observer instance is reused across adapters, so setAdapter can remove it from the
     * old adapter before adding it to the new one. Only the no-argument onChanged is overridden,
     * so item-range notifications do not restart ads.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // While detached, a data change does nothing, because onAttachedToWindow starts ads
            // anyway when the view returns.
            if (isAttachedToWindow()) {
                mAdController.startAds();
            }
        }
    };

    public AdRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public AdRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //region init

    private void init(Context context) {
        // Passing this as the root attaches the layout's children directly to this layout, so the
        // lookups below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_recycler_view, this);
        mRvList = view.findViewById(R.id.rv_list);
        ImageSwitcher isSwitcher = view.findViewById(R.id.is_switcher);
        // The controller starts with Page.empty until setAdPage supplies a page.
        mAdController = new AdController(AdController.Page.empty, isSwitcher, null);
    }

    //endregion

    //region life cycle

    /**
     * Called when view is attached to window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAdController.startAds();
    }

    /**
     * Called when view is detached from window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAdController.stopAds();
    }

    //endregion

    //region public

    public void setAdapter(@NonNull RecyclerView.Adapter adapter) {
        // Without this unregister, a replaced adapter would keep restarting ads, and setting the
        // same adapter twice would register the observer twice.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        mAdapter = adapter;
        mRvList.setAdapter(mAdapter);
        mAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    public void startAds(){
        mAdController.startAds();
    }

    public void stopAds(){
        mAdController.stopAds();
    }

    public void setAdPage(AdController.Page page){
        // This only re-initialises the controller with the new page; starting ads is left to
        // attach, data changes or startAds.
        mAdController.initAdController(page);
    }

    public void setLayoutManager(@NonNull RecyclerView.LayoutManager layoutManager) {
        mRvList.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManger() {
        return mRvList.getLayoutManager();
    }

    /**
     * This reads from the inner list, not from mAdapter; the two match as long as adapters are set
     * only through setAdapter.
     */
    public RecyclerView.Adapter getAdapter() {
        return mRvList.getAdapter();
    }

    public void scrollToPosition(int position) {
        mRvList.scrollToPosition(position);
    }

    //endregion

}
