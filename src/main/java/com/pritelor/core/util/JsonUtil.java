package com.pritelor.core.util;

import org.json.JSONArray;

/**
 * JSON helpers.
 */
public class JsonUtil
{
	/**
	 * @return the string at index i, or null when the entry is JSON null or missing
	 */
	public static String nullString( JSONArray array, int i )
	{
		if( array == null || array.isNull( i ) )
		{
			return null;
		}
		return array.optString( i, null );
	}
}
