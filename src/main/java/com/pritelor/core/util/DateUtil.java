package com.pritelor.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Festival dates, with the forms the core classes use.
 */
public class DateUtil extends com.selbero.azimov.util.DateUtil
{
	protected DateUtil() { }

	/**
	 * @return true when both dates fall on the same calendar day in the festival time zone
	 */
	public static boolean uiIsSameDay( Date a, Date b )
	{
		if( a == null || b == null ) return false;
		Calendar ca = Calendar.getInstance( getFestivalTimeZone() );
		Calendar cb = Calendar.getInstance( getFestivalTimeZone() );
		ca.setTime( a );
		cb.setTime( b );
		return ca.get( Calendar.YEAR ) == cb.get( Calendar.YEAR ) && ca.get( Calendar.DAY_OF_YEAR ) == cb.get( Calendar.DAY_OF_YEAR );
	}
}
