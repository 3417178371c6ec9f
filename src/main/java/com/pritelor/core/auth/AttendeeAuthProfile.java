package com.pritelor.core.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selbero.azimov.services.Sync;

/**
 * The signed-in attendee's profile as templates see it ({:user.name:}): the profile fields that
 * Sync keeps for the session. Signed out, there are none.
 */
public class AttendeeAuthProfile
{
	private static final AttendeeAuthProfile sInstance = new AttendeeAuthProfile();

	private AttendeeAuthProfile() { }

	public static @NonNull AttendeeAuthProfile sharedInstance() { return sInstance; }

	/**
	 * @return the profile field, or null when absent or signed out
	 */
	public @Nullable String stringPropertyForKey( @Nullable String key )
	{
		Context context = Auth.sharedInstance().getContext();
		if( key == null || context == null ) return null;
		String value = Sync.getUserData( context, key );
		return value == null || value.length() == 0 ? null : value;
	}
}
