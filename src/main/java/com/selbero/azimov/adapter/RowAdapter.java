package com.selbero.azimov.adapter;

import android.database.Cursor;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Context;

import com.selbero.azimov.view.ViewHolder;

/**
 * Cursor adapter of list rows. Each row view's tag is an Object[] holding the row's ViewHolder at
 * 0 and the DataObject it shows at 1, which RowThumbnailHandler reads to set the thumbnail.
 */
public abstract class RowAdapter extends CursorAdapter {

    protected final FragmentActivity mActivity;
    protected final LayoutInflater mInflater;
    private final int mLayoutId;
    private final Handler mThumbnailHandler;

    protected RowAdapter(FragmentActivity activity, Cursor cursor, int layoutId) {
        super(activity, cursor, 0);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mLayoutId = layoutId;
        mThumbnailHandler = new RowThumbnailHandler(this);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mInflater.inflate(mLayoutId, parent, false);
        view.setTag(new Object[]{new ViewHolder(view), null});
        return view;
    }

    /**
     * @return the holder kept in the row view's tag
     */
    protected static ViewHolder getViewHolder(View rowView) {
        return (ViewHolder) ((Object[]) rowView.getTag())[0];
    }

    /**
     * Keeps the object the row shows in the row view's tag.
     */
    protected static void setRowObject(View rowView, Object object) {
        ((Object[]) rowView.getTag())[1] = object;
    }

    /**
     * Asks for the row's thumbnail to be set from its object's picture, after the current bind.
     */
    protected void requestThumbnail(View rowView) {
        mThumbnailHandler.sendMessage(mThumbnailHandler.obtainMessage(1, rowView));
    }
}
