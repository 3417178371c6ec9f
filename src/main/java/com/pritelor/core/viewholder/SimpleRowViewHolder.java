package com.pritelor.core.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritelor.core.model.DataObject;
import com.selbero.azimov.R;

/**
 * A simple row view holder that will display the name of the object
 * 
 */
public class SimpleRowViewHolder extends RowViewHolder {
	
	/**
	 * Layout ID for this view holder
	 */
	public static final int layoutId = R.layout.simple_row;

	ImageView ivThumbnail;
	TextView tvName;
	
	/**
	 * Constructor
	 * @param itemView
	 */
	public SimpleRowViewHolder(View itemView) {
		super(itemView);
		this.ivThumbnail = itemView.findViewById(R.id.thumbnail);
		this.tvName = itemView.findViewById(R.id.name);
	}

	/**
	 * This row needs no activity, so the call is ignored.
	 */
	@Override
	public void setActivity(Activity activity) {
		
	}

	@Override
	public void bind(Object object) {
		// Objects that are not a DataObject leave the previous name in place.
		if (object instanceof DataObject) {
			final DataObject dataObject = (DataObject) object;
			this.tvName.setText(dataObject.getName());
		}
	}

	/**
	 * Bind only sets the name text, so there is nothing to reset.
	 */
	@Override
	public void recycle() {
		
	}

}
