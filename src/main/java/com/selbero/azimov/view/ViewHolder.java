package com.selbero.azimov.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder kept as a list row's tag: the id of the item the row shows and its child views,
 * looked up once.
 */
public class ViewHolder {

    private final View mView;

    private final SparseArray<View> mViews = new SparseArray<View>();

    private int mId;

    public ViewHolder(View view) {
        mView = view;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * The row's root view.
     */
    public View getView() {
        return mView;
    }

    /**
     * The row's child view with that id (null if it has none).
     */
    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
