/*
 * Shows an untyped list of items in a RecyclerView. An injected factory turns each item into a
 * view type and builds holders for it, and holders bind items and release their state on recycle.
 * swapItemList replaces the whole list, and getItems exposes it read-only.
 */
package com.pritelor.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pritelor.core.factory.IViewHolderFactory;
import com.pritelor.core.viewholder.RowViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListItemAdapter extends RecyclerView.Adapter<RowViewHolder>
{
	private List mItems = new ArrayList<>();

	private IViewHolderFactory mViewHolderFactory;

	public ListItemAdapter( IViewHolderFactory viewHolderFactory )
	{
		super();
		this.mViewHolderFactory = viewHolderFactory;
	}

	@Override
	public RowViewHolder onCreateViewHolder( ViewGroup viewGroup, int type )
	{
		return this.mViewHolderFactory.createViewHolder( viewGroup, type );
	}

	@Override
	public void onBindViewHolder( RowViewHolder vh, int pos )
	{
		vh.bind( mItems.get( pos ) );
	}

	@Override
	public void onViewRecycled( RowViewHolder vh )
	{
		// A reused holder drops the listeners and state of the row it showed.
		vh.recycle();
	}

	@Override
	public int getItemCount()
	{
		return this.mItems.size();
	}

	public void swapItemList( List itemList )
	{
		// The list is stored by reference, and notifyDataSetChanged rebinds every row from it.
		this.mItems = itemList;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType( int i )
	{
		// The type returned here is the one RecyclerView later passes to onCreateViewHolder for
		// this item.
		return this.mViewHolderFactory.getItemViewType( mItems.get( i ) );
	}

	public List getItems()
	{
		// The view wraps the list held now and rejects changes made through it. A later
		// swapItemList does not change a view that was already returned.
		return Collections.unmodifiableList( this.mItems );
	}
}
