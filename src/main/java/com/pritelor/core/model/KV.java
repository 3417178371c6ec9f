package com.pritelor.core.model;

import android.support.annotation.Nullable;

import com.selbero.azimov.Settings;

/**
 * The server's key/value store (SEMANTICS_, INFO_, API_, AUTH_ and CONFIG_ keys), read from the
 * settings file. Values may be templates for StringUtil.inject.
 */
public class KV
{
	/**
	 * @return the raw value, or null when the key is absent
	 */
	public static @Nullable String getKV( String key )
	{
		return Settings.getString( key );
	}

	/**
	 * @return "facebook" or "linkedin"
	 */
	public static String CONFIG_share_my_schedule_social_network()
	{
		return Settings.getString( "CONFIG_share_my_schedule_social_network", "facebook" );
	}

	/**
	 * @return the number of favorite degrees (0 is not favorite), an exclusive bound
	 */
	public static int CONFIG_favorite_degree_max()
	{
		return Settings.getInt( "CONFIG_favorite_degree_max", 2 );
	}

	public static String CONFIG_download_app_url()
	{
		return Settings.getString( "CONFIG_download_app_url", "" );
	}

	public static @Nullable String API_attendee_data_extensions_url()
	{
		return Settings.getString( "API_attendee_data_extensions_url" );
	}

	public static String SEMANTICS_schedule_whatson_now_section_title()
	{
		return Settings.getString( "SEMANTICS_schedule_whatson_now_section_title", "Now" );
	}

	public static String SEMANTICS_schedule_whatson_prev_section_title()
	{
		return Settings.getString( "SEMANTICS_schedule_whatson_prev_section_title", "Previous" );
	}

	public static String SEMANTICS_schedule_whatson_next_section_title()
	{
		return Settings.getString( "SEMANTICS_schedule_whatson_next_section_title", "Next" );
	}
}
