/*
 * Persists one credential value per group key in the private "auth_credentials" preferences, under
 * the group plus ":::user_data". load() and save() do nothing until Auth.init has set a context,
 * and setUserData changes only memory until save().
 */
package com.pritelor.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The credentials kept for one group key ("cid:::Authority[:::pid]"), persisted in preferences.
 */
public class AuthCredentials
{
	private static final String PREFS_NAME = "auth_credentials";
	private static final String KEY_USER_DATA = ":::user_data";

	private final String mGroup;
	private String mUserData;

	/**
	 * @param authority the authority whose class the group key names
	 */
	public AuthCredentials( @NonNull String group, @NonNull Authority authority )
	{
		mGroup = group;
	}

	public synchronized void setUserData( @Nullable String userData ) { mUserData = userData; }

	public synchronized void load()
	{
		SharedPreferences prefs = prefs();
		if( prefs != null )
		{
			// A missing key sets mUserData to null, replacing any value set before load.
			mUserData = prefs.getString( mGroup + KEY_USER_DATA, null );
		}
	}

	public synchronized void save()
	{
		SharedPreferences prefs = prefs();
		if( prefs != null )
		{
			// apply() writes in the background; a null value removes the key.
			prefs.edit().putString( mGroup + KEY_USER_DATA, mUserData ).apply();
		}
	}

	private static @Nullable SharedPreferences prefs()
	{
		Context context = Auth.sharedInstance().getContext();
		return context == null ? null : context.getSharedPreferences( PREFS_NAME, Context.MODE_PRIVATE );
	}
}
