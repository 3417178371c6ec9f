package com.pritelor.core.auth;

import android.support.annotation.Nullable;

/**
 * Downloads the data server's changes into the database (EventbaseDBUpdater.downloadChanges).
 */
public class ActionDBUpdate extends AuthAction
{
	public ActionDBUpdate( @Nullable IListener listener )
	{
		super( Type.ACTION_DB_UPDATE, null, listener );
	}
}
