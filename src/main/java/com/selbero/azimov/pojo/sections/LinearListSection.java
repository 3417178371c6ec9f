/*
 * Shows data objects supplied by a subclass as stacked rows in a vertical LinearLayout. Each row
 * is bound through a view holder factory built from the section's Nav and activity. getStatus
 * depends on the list loaded by the last populate pass.
 */
package com.selbero.azimov.pojo.sections;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import com.pritelor.core.factory.IViewHolderFactory;
import com.pritelor.core.factory.ViewHolderFactoryImpl;
import com.pritelor.core.model.DataObject;
import com.pritelor.core.viewholder.RowViewHolder;
import com.selbero.azimov.interfaces.DetailsSection;
import com.selbero.azimov.interfaces.DetailsView;

import java.util.List;

public abstract class LinearListSection extends DetailsSectionImpl {

	private LinearLayout mRowViews;
	protected IViewHolderFactory mViewHolderFactory;

	public LinearListSection(Cursor cur, DetailsView fragment,
			DataObject dataObject) {
		super(cur, fragment, dataObject);

	}

	@Override
	protected View initView() {
		mRowViews = new LinearLayout(getContext());
		mRowViews.setOrientation(LinearLayout.VERTICAL);
		mViewHolderFactory = getViewHolderFactory();
		populateLayoutWithAdapter();
		return mRowViews;
	}

	protected IViewHolderFactory getViewHolderFactory() {
		return new ViewHolderFactoryImpl(mNav, mActivity);
	}

	/**
	 * Old rows are cleared first so repopulating does not duplicate them. Nothing happens without
	 * a factory, and a null list leaves the layout empty.
	 */
	protected void populateLayoutWithAdapter() {
		if (mViewHolderFactory != null) {
			mRowViews.removeAllViews();
			mDataObjects = getDataObjects();
			if (mDataObjects != null) {
				for (int i = 0; i < mDataObjects.size(); i++) {
					RowViewHolder holder = mViewHolderFactory
							.bindWith(mRowViews, mDataObjects.get(i));
					mRowViews.addView(holder.itemView);
				}
			}
		}
	}

	protected abstract List<DataObject> getDataObjects();

	@Override
	public DetailsSection.Status getStatus() {
		DetailsSection.Status stat = DetailsSection.Status.HIDDEN;
		if (mDataObjects != null && (mDataObjects.size() > 0 || getEmptyView()!=null)) {
			stat = DetailsSection.Status.VISIBLE;
		}
		return stat;
	}

	protected View getEmptyView() {
		return null;
	}

	@Override
	protected boolean shouldThemeView() {
		return true;
	}

	private List<DataObject> mDataObjects;
}
