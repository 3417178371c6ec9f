package com.pritelor.core.model;

import android.content.Context;

import com.selbero.azimov.Settings;

/**
 * The app's identity on the data server: the client id and the API domain that relative service
 * paths are appended to.
 */
public class ConfigReader
{
	public static String getCid( Context context )
	{
		return Settings.getString( "CONFIG_cid", context.getPackageName() );
	}

	public static String getEventbaseApiDomain( Context context )
	{
		return Settings.getString( "API_eventbase_api_domain", "" );
	}
}
