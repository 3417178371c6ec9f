/*
 * Shows a list of DataObjects in a RecyclerView. An injected factory picks each row's view type
 * and builds its holder, and the holder binds the object and is cleaned up when its view is
 * recycled. Building the adapter registers it for DataObjectStatus change notifications.
 */
package com.pritelor.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pritelor.core.factories.IViewHolderFactory;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.model.DataObjectStatus;
import com.pritelor.core.viewholder.RowViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DataObjectListAdapter extends RecyclerView.Adapter<RowViewHolder> implements DataObjectStatus.IListener
{
	private IViewHolderFactory mVHFactory;
	/**
	 * Starts empty, so getItemCount returns 0 until setData is called.
	 */
	private List<DataObject> mDataObjects = new ArrayList<DataObject>();

	public DataObjectListAdapter( IViewHolderFactory vhFactory )
	{
		super();

		DataObjectStatus.registerNotify( this );
		this.mVHFactory = vhFactory;
	}

	public void setData( List data )
	{
		// The caller's list is kept by reference, not copied. notifyDataSetChanged then makes
		// every visible row rebind.
		this.mDataObjects = data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount()
	{
		return mDataObjects.size();
	}

	@Override
	public void dataObjectChanged( DataObject obj )
	{
	}

	@Override
	public void onViewRecycled( RowViewHolder holder )
	{
		super.onViewRecycled( holder );

		holder.recycle();
	}

	@Override
	public long getItemId( int position )
	{
		return super.getItemId( position );
	}

	@Override
	public int getItemViewType( int position )
	{
		int itemViewType = 0;

		// A position past the end of the list gets view type 0 instead of reading the list.
		if( position < mDataObjects.size() )
		{
			itemViewType = mVHFactory.getItemViewType( mDataObjects.get( position ) );
		}

		return itemViewType;
	}

	@Override
	public RowViewHolder onCreateViewHolder( ViewGroup viewGroup, int viewType )
	{
		return mVHFactory.createViewHolder( viewGroup, viewType );
	}

	@Override
	public void onBindViewHolder( RowViewHolder holder, int position )
	{
		// The same bounds guard applies here: an out-of-range position leaves the holder unbound.
		if( position < this.mDataObjects.size() )
		{
			holder.bind( this.mDataObjects.get( position ) );
		}
	}
}
