package com.pritelor.core.auth;

import android.support.annotation.Nullable;

import com.pritelor.core.model.DataObject;

/**
 * Sets an object's favorite degree: toggled to the next degree, or set to a target degree.
 */
public class ActionFavoriteUpdate extends AuthAction
{
	private final int mTargetDegree;
	private final boolean mToggle;

	/**
	 * Toggles the object to its next favorite degree.
	 */
	public ActionFavoriteUpdate( @Nullable DataObject obj, @Nullable IListener listener )
	{
		super( Type.ACTION_FAVORITE_UPDATE, obj, listener );
		mTargetDegree = 0;
		mToggle = true;
	}

	public ActionFavoriteUpdate( @Nullable DataObject obj, int targetDegree, @Nullable IListener listener )
	{
		super( Type.ACTION_FAVORITE_UPDATE, obj, listener );
		mTargetDegree = targetDegree;
		mToggle = false;
	}

	public int getTargetDegree() { return mTargetDegree; }

	public boolean getToggle() { return mToggle; }
}
